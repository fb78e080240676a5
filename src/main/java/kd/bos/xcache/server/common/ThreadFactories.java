/*
 * Shares one instance whose prefix XCache- goes before each name given to newNamedDaemon; for
 * example, "Timer-" yields a NamedDaemonThreadFactory built with "XCache-Timer-".
 */
package kd.bos.xcache.server.common;

import java.util.concurrent.ThreadFactory;

/**
 * thread factories.
 */
public class ThreadFactories {

    private String globalPrefix;

    private static final ThreadFactories me = new ThreadFactories("XCache-");

    public static ThreadFactories get() {
        return me;
    }

    private ThreadFactories(String globalPrefix) {
        this.globalPrefix = globalPrefix;
    }

    public ThreadFactory newNamedDaemon(String namePrefix) {
        return new NamedDaemonThreadFactory(String.format("%s%s", this.globalPrefix, namePrefix));
    }

    public String getGlobalPrefix() {
        return this.globalPrefix;
    }

}
