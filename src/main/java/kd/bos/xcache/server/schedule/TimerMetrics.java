package kd.bos.xcache.server.schedule;

import com.codahale.metrics.Gauge;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.xcache.server.metric.DefaultGaugeSet;

public class TimerMetrics extends DefaultGaugeSet {

    private final LongAdder cleanExpireCache = new LongAdder();
    private final LongAdder evictionCache = new LongAdder();
    private final AtomicLong lastEviction = new AtomicLong();

    public TimerMetrics() {
        super("timer");
        this.gauges.put("timer_eviction_cache", (Gauge<Long>) evictionCache::sum);
        this.gauges.put("timer_clear_expire_cache", (Gauge<Long>) cleanExpireCache::sum);
        this.gauges.put("timer_eviction_cache_last_millis", (Gauge<Long>) lastEviction::get);
    }

    /**
     * Counts eviction runs, not evicted entries, and records the wall-clock time of the latest
     * one.
     */
    public void incrementEvictionCacheCount() {
        evictionCache.increment();
        lastEviction.set(System.currentTimeMillis());
    }

    public void incrementClearExpireCacheCount(long c) {
        cleanExpireCache.add(c);
    }

}
