/*
 * Builds the pool and its queue from ServerPlatform settings in start, hands submitted tasks to
 * it, and drains it in shutdown within a timeout. The executor field stays null until start runs,
 * so start must come before submit or shutdown.
 */
package kd.bos.xcache.server.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kd.bos.xcache.server.common.ThreadFactories;
import kd.bos.xcache.server.config.ServerPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks on a fixed pool of named daemon threads with a bounded queue; a full queue refuses
 * the task.
 */
public class ThreadPoolTaskExecutor implements TaskExecutor {

    private static final Logger log = LoggerFactory.getLogger(ThreadPoolTaskExecutor.class);

    private ThreadPoolExecutor executor;

    @Override
    public void start() {
        int threads = ServerPlatform.taskExecutorThreadCount();
        // Equal core and maximum sizes keep the thread count fixed. No rejection handler is given,
        // so the default abort policy applies and execute throws RejectedExecutionException once
        // the queue is full.
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(ServerPlatform.taskExecutorQueueCount()),
                ThreadFactories.get().newNamedDaemon("task-executor-"));
    }

    @Override
    public void shutdown() {
        executor.shutdown();
        try {
            // Lets queued and running tasks finish. After the timeout, shutdownNow interrupts the
            // workers and returns the tasks that never started, and their count is logged.
            if (!executor.awaitTermination(ServerPlatform.taskExecutorShutdownTimeoutMillis(), TimeUnit.MILLISECONDS)) {
                log.warn(String.format("%s tasks left when task executor shut down", executor.shutdownNow().size()));
            }
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see that the wait was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void submit(Task task) {
        executor.execute(task);
    }
}
