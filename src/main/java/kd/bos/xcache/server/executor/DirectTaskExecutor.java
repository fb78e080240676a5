package kd.bos.xcache.server.executor;

/**
 * Runs each task at once in the thread that submits it.
 */
public class DirectTaskExecutor implements TaskExecutor {

    @Override
    public void start() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void submit(Task task) {
        // Returns only after the task ends; any exception the task throws reaches the submitter.
        task.run();
    }
}
