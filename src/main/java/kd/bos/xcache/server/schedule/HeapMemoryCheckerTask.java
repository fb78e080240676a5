/*
 * Checks memory every second. When the JVM heap and the cache allocator's own memory both reach 90
 * percent of their limits, it sends a reset-memory command with a target of 80 percent. Each path
 * reschedules the task: directly when either check falls short, or from the command's callbacks
 * when a reset is sent. Each completed reset raises the eviction count and sets the last-eviction
 * time in the timer metrics.
 */
package kd.bos.xcache.server.schedule;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.cmd.model.ResetMemoryCommand;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.util.Sizes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类自动回收被分配出去的空间时为了防止OutOfMemory，并不能百分百防止。
 */
public class HeapMemoryCheckerTask extends PeriodFixedScheduleTask {

    private static final Logger log = LoggerFactory.getLogger(HeapMemoryCheckerTask.class);

    private static final int HIGH_THRESHOLD_PERCENT = 90;
    private static final int LOW_THRESHOLD_PERCENT = 80;

    /**
     * Read once at construction. MemoryUsage.getMax returns -1 when the heap maximum is undefined.
     */
    public final long maxHeapMemory;
    private final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    public HeapMemoryCheckerTask(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics) {
        super(serverContext, service, metrics, TimeUnit.SECONDS, 1);
        this.maxHeapMemory = memoryMXBean.getHeapMemoryUsage().getMax();
    }

    @Override
    public void run() {
        MemoryUsage heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
        long usedHeapMemory = heapMemoryUsage.getUsed();
        // First gate: heap usage below the high threshold means no reset this round.
        if (!isReachThreshold(usedHeapMemory, HIGH_THRESHOLD_PERCENT)) {
            schedule();
            if (log.isDebugEnabled()) {
                log.debug(String.format(
                        "Max heap memory : %s, used: %s.",
                        Sizes.format(maxHeapMemory), Sizes.format(usedHeapMemory)));
            }
            return;
        } else if (!isDataMemoryReachThreshold(HIGH_THRESHOLD_PERCENT)) {
            schedule();
            if (log.isDebugEnabled()) {
                log.debug(String.format(
                        "Max heap memory : %s, used: %s. But data used less so skip.",
                        Sizes.format(maxHeapMemory), Sizes.format(usedHeapMemory)));
            }
            return;
        }
        // The target of 80 percent is lower than the 90 percent trigger, so a reset is asked to
        // free more than just enough to drop below the trigger.
        int resetPercent = LOW_THRESHOLD_PERCENT;
        if (log.isDebugEnabled()) {
            log.debug(String.format(
                    "Max heap memory : %s, used %s, data(allocator) used %s, try to decrease to %s.",
                    Sizes.format(maxHeapMemory),
                    Sizes.format(usedHeapMemory),
                    Sizes.format(serverContext.getMemoryStats().used()),
                    Sizes.format(Sizes.percent(usedHeapMemory, resetPercent))
            ));
        }
        // The debug line above reads memory stats separately from the earlier check, so its
        // figures can differ from those the gates used.
        serverContext
                .getCommandInvokers()
                .newLongInvoker(new ResetMemoryCommand(resetPercent))
                .onError(defaultErrorHandler)
                .invoke(value -> {
                    // Rescheduling happens only once the command reports back, through this
                    // callback or defaultErrorHandler, so a new check never starts while a reset
                    // is still pending.
                    schedule();
                    // Counts reset commands, not evicted entries. The returned value is only
                    // logged, formatted as a size.
                    this.metrics.incrementEvictionCacheCount();
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Reset %s caches.", Sizes.format(value)));
                    }
                });
    }

    private boolean isDataMemoryReachThreshold(int threshold) {
        // Compares allocator usage with the threshold share of the allocator's maximum. Memory
        // stats are read once for used and once for max.
        return this.serverContext.getMemoryStats().used() >= Sizes.percent(this.serverContext.getMemoryStats().max(), threshold);
    }

    private boolean isReachThreshold(long usedHeapMemory, int threshold) {
        // The limit comes from the heap maximum minus the platform overhead, not the full maximum.
        // For example, a 1000 MB heap with 100 MB of overhead is compared against the threshold
        // share of 900 MB.
        return usedHeapMemory >= Sizes.percent(maxHeapMemory - ServerPlatform.overheadMemory(), threshold);
    }
}
