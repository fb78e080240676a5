/*
 * Every 10 seconds, sends a command to clear expired cache entries through the server's command
 * invokers. The number of removed entries is added to the timer metrics. The next run is queued
 * only from the success or error callback, so a new run starts only after the previous command
 * reports back.
 */
package kd.bos.xcache.server.schedule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.cmd.model.ClearExpireCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpireCacheClearTask extends PeriodFixedScheduleTask {

    private static final Logger log = LoggerFactory.getLogger(ExpireCacheClearTask.class);

    public ExpireCacheClearTask(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics) {
        // Fixed delay of 10 seconds between runs.
        super(serverContext, service, metrics, TimeUnit.SECONDS, 10);
    }

    @Override
    public void run() {
        serverContext
                .getCommandInvokers()
                .newLongInvoker(new ClearExpireCommand())
                .onError(defaultErrorHandler)
                .onSuccess(v -> {
                    // Rescheduling comes first in the callback, so the steps after it cannot keep
                    // the next run from being queued.
                    schedule();
                    // A count of zero or less is not added to the metric.
                    if (v > 0) {
                        this.metrics.incrementClearExpireCacheCount(v);
                    }
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Cleared %s expire caches.", v));
                    }
                }).invoke();
    }

}
