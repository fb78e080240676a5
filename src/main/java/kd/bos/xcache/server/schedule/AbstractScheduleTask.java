/*
 * Base for tasks that schedule themselves one run at a time on a shared ScheduledExecutorService,
 * not at a fixed rate. start submits the first run after nextTime() in timeUnit(). Each run must
 * call schedule() itself, either on success or through defaultErrorHandler, or the task runs no
 * more. Subclasses supply run, the delay and the unit.
 */
package kd.bos.xcache.server.schedule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.invoker.InvokeFailedHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractScheduleTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(AbstractScheduleTask.class);

    protected ServerContext serverContext;
    private ScheduledExecutorService service;
    protected TimerMetrics metrics;

    /**
     * Shared failure callback. It reschedules before logging, so the next run is queued even when
     * the command fails.
     */
    protected final InvokeFailedHandler defaultErrorHandler = e -> {
        schedule();
        if (log.isWarnEnabled()) {
            log.warn(String.format("Error occurred when execute %s: %s", this.name(), e.getMessage()));
        }
    };

    protected AbstractScheduleTask(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics) {
        this.serverContext = serverContext;
        this.service = service;
        this.metrics = metrics;
    }

    public final void start() {
        this.schedule();
    }

    protected void schedule() {
        // Queues one run after the delay. Calls after the executor has shut down are rejected by
        // it.
        service.schedule(this, nextTime(), timeUnit());
    }

    public abstract TimeUnit timeUnit();

    public abstract long nextTime();

    /**
     * The simple class name also serves as the task's key in ScheduleTaskRegistry.
     */
    public String name() {
        return this.getClass().getSimpleName();
    }

}
