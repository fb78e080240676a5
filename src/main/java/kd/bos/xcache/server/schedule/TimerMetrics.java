/*
 * Exposes three gauges in the timer group: the number of memory resets, the total of expired
 * entries cleared, and the wall-clock time of the last reset. The counters are thread-safe and are
 * read only when a gauge is sampled.
 */
package kd.bos.xcache.server.schedule;

import com.codahale.metrics.Gauge;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.xcache.server.config.Metrics;
import kd.bos.xcache.server.metric.DefaultGaugeSet;

public class TimerMetrics extends DefaultGaugeSet {

    private final LongAdder cleanExpireCache = new LongAdder();
    private final LongAdder evictionCache = new LongAdder();
    /**
     * Stays 0 until the first reset, then holds epoch milliseconds.
     */
    private final AtomicLong lastEviction = new AtomicLong();

    public TimerMetrics() {
        super(Metrics.GROUP_OF_TIMER);
        this.gauges.put(Metrics.TIMER_EVICTION_CACHE, (Gauge<Long>) evictionCache::sum);
        this.gauges.put(Metrics.TIMER_CLEAR_EXPIRE_CACHE, (Gauge<Long>) cleanExpireCache::sum);
        this.gauges.put(Metrics.TIMER_EVICTION_CACHE_LAST_MILLIS, (Gauge<Long>) lastEviction::get);
    }

    /**
     * Increments the counter first, then records the time of the reset.
     */
    public void incrementEvictionCacheCount() {
        evictionCache.increment();
        lastEviction.set(System.currentTimeMillis());
    }

    /**
     * Adds the cleared count. For example, runs clearing 3 and then 5 entries make the gauge read
     * 8.
     */
    public void incrementClearExpireCacheCount(long c) {
        cleanExpireCache.add(c);
    }

}
