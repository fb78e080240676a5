/*
 * Publishes server facts as gauges: the mode, the TCP port, and the uptime measured from when this
 * object was built, in whole seconds and in whole days.
 */
package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;

import kd.bos.xcache.server.config.Metrics;
import kd.bos.xcache.server.env.Environment;

public class ServerMetrics extends DefaultGaugeSet {

    private final long startTime = System.currentTimeMillis();
    /**
     * One day is 86,400,000 ms; the division truncates, so 90,000,000 ms elapsed reads as 1 day.
     */
    private static final long ONE_DAY_MILLS = 1L * 24 * 3600 * 1000;

    public ServerMetrics(Environment environment, int port) {
        super(Metrics.GROUP_OF_SERVER);

        gauges.put(Metrics.SERVER_XCACHE_MODE, (Gauge) () -> environment.mode());
        gauges.put(Metrics.SERVER_TCP_PORT, (Gauge<Integer>) () -> port);
        gauges.put(Metrics.SERVER_UPTIME_IN_SECONDS, (Gauge<Long>) () -> (System.currentTimeMillis() - startTime) / 1000);
        gauges.put(Metrics.SERVER_UPTIME_IN_DAYS, (Gauge<Long>) () -> (System.currentTimeMillis() - startTime) / ONE_DAY_MILLS);
    }

}
