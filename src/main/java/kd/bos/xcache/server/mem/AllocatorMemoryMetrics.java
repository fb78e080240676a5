package kd.bos.xcache.server.mem;

import com.codahale.metrics.Gauge;

import io.netty.buffer.XCacheMemoryLimiter;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.xcache.server.metric.DefaultGaugeSet;
import kd.bos.xcache.server.util.Sizes;

/**
 * Exposes limiter capacity and usage, raw and human-readable, plus a count of failed allocations.
 */
public class AllocatorMemoryMetrics extends DefaultGaugeSet {

	private final LongAdder outOfMemory = new LongAdder();
	private final AtomicLong lastUpdate = new AtomicLong();

	public AllocatorMemoryMetrics(XCacheMemoryLimiter limiter) {
		super("memory");
		gauges.put("allocator_max_memory", (Gauge<Long>) limiter::limit);
		gauges.put("allocator_max_memory_human", (Gauge<String>) () -> Sizes.format(limiter.limit()));
		gauges.put("allocator_used_memory", (Gauge<Long>) limiter::used);
		gauges.put("allocator_used_memory_human", (Gauge<String>) () -> Sizes.format(limiter.used()));
		gauges.put("allocator_out_of_memory", (Gauge<Long>) outOfMemory::sum);
		gauges.put("allocator_out_of_memory_last_millis", (Gauge<Long>) lastUpdate::get);
	}

	/**
	 * Updated without a lock; the count and the timestamp can be briefly out of step under
	 * concurrent failures.
	 */
	public void incrementOutOfMemoryCount() {
		this.outOfMemory.increment();
		this.lastUpdate.set(System.currentTimeMillis());
	}

}
