package kd.bos.xcache.server.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named by the prefix and a running number, e.g. "XCache-schedule-1".
 */
public class NamedDaemonThreadFactory implements ThreadFactory {

    private final String namePrefix;
    /**
     * Starts at 1 and is atomic, so threads made concurrently still get distinct numbers.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    public NamedDaemonThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + number.getAndIncrement());
        // Daemon threads do not keep the JVM running once the other threads end.
        thread.setDaemon(true);
        return thread;
    }
}
