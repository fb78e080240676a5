package kd.bos.xcache.server.executor;

/**
 * Runs submitted tasks between start and shutdown.
 */
public interface TaskExecutor {

    void start();

    void shutdown();

    /**
     * Whether the task has run when this returns depends on the implementation.
     */
    void submit(Task task);
}
