/*
 * Publishes JVM heap figures as gauges in the memory group, each as a raw byte count and as text
 * from Sizes.format.
 */
package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;

import kd.bos.xcache.server.config.Metrics;
import kd.bos.xcache.server.util.Sizes;

public class MemoryMetrics extends DefaultGaugeSet {

    public MemoryMetrics() {
        super(Metrics.GROUP_OF_MEMORY);

        // Each lambda queries Runtime when the gauge is read, so values are current at read time
        // rather than fixed at construction.
        gauges.put(Metrics.MAX_MEMORY, (Gauge<Long>) () -> Runtime.getRuntime().maxMemory());
        gauges.put(Metrics.MAX_MEMORY_HUMAN, (Gauge<String>) () -> Sizes.format(Runtime.getRuntime().maxMemory()));

        gauges.put(Metrics.TOTAL_MEMORY, (Gauge<Long>) () -> Runtime.getRuntime().totalMemory());
        gauges.put(Metrics.TOTAL_MEMORY_HUMAN, (Gauge<String>) () -> Sizes.format(Runtime.getRuntime().totalMemory()));

        gauges.put(Metrics.USED_MEMORY, (Gauge<Long>) () -> usedMemory());
        gauges.put(Metrics.USED_MEMORY_HUMAN, (Gauge<String>) () -> Sizes.format(usedMemory()));
    }

    /**
     * Used memory is the allocated heap minus its free part; for example, 512 MB total and 200 MB
     * free gives 312 MB.
     */
    private static long usedMemory() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }
}
