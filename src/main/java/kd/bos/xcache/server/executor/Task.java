package kd.bos.xcache.server.executor;

/**
 * A unit of work handed to a TaskExecutor.
 */
public interface Task extends Runnable {
}
