/*
 * Gives a scheduled task a constant delay. Every reschedule waits the same period in the same
 * unit, both set at construction.
 */
package kd.bos.xcache.server.schedule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.xcache.server.ServerContext;

public abstract class PeriodFixedScheduleTask extends AbstractScheduleTask {

    private final TimeUnit timeUnit;
    private final long period;

    protected PeriodFixedScheduleTask(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics, TimeUnit timeUnit, long period) {
        super(serverContext, service, metrics);
        this.timeUnit = timeUnit;
        this.period = period;
    }

    @Override
    public final TimeUnit timeUnit() {
        return this.timeUnit;
    }

    @Override
    public final long nextTime() {
        return this.period;
    }
}
