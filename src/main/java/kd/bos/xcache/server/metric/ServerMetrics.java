package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;

import kd.bos.xcache.server.env.Environment;

/**
 * Reports mode, port and time since construction.
 */
public class ServerMetrics extends DefaultGaugeSet {

    /**
     * Uptime is counted from when this object is built, not from JVM start.
     */
    private final long startTime = System.currentTimeMillis();
    private static final long ONE_DAY_MILLS = 1L * 24 * 3600 * 1000;

    public ServerMetrics(Environment environment, int port) {
        super("server");

        gauges.put("xcache_mode", (Gauge) () -> environment.mode());
        gauges.put("tcp_port", (Gauge<Integer>) () -> port);
        // Uptime is truncated to whole units, for example 90,061,000 ms gives 90,061 seconds and 1
        // day.
        gauges.put("update_in_seconds", (Gauge<Long>) () -> (System.currentTimeMillis() - startTime) / 1000);
        gauges.put("update_in_days", (Gauge<Long>) () -> (System.currentTimeMillis() - startTime) / ONE_DAY_MILLS);
    }

}
