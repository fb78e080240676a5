/*
 * Publishes allocator memory gauges under the memory metrics group. The max and used gauges read
 * the limiter live on each poll, in raw form and formatted by Sizes. The out-of-memory gauges
 * report a count kept by incrementOutOfMemoryCount and the time of the last failure.
 */
package kd.bos.xcache.server.mem;

import com.codahale.metrics.Gauge;

import io.netty.buffer.XCacheMemoryLimiter;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.xcache.server.config.Metrics;
import kd.bos.xcache.server.metric.DefaultGaugeSet;
import kd.bos.xcache.server.util.Sizes;

public class AllocatorMemoryMetrics extends DefaultGaugeSet {

	private final LongAdder outOfMemory = new LongAdder();
	/**
	 * Holds the epoch millis of the most recent out-of-memory event, and stays 0 until the first
	 * one.
	 */
	private final AtomicLong lastUpdate = new AtomicLong();

	public AllocatorMemoryMetrics(XCacheMemoryLimiter limiter) {
		super(Metrics.GROUP_OF_MEMORY);
		gauges.put(Metrics.ALLOCATOR_MAX_MEMORY, (Gauge<Long>) limiter::limit);
		gauges.put(Metrics.ALLOCATOR_MAX_MEMORY_HUMAN, (Gauge<String>) () -> Sizes.format(limiter.limit()));
		gauges.put(Metrics.ALLOCATOR_USED_MEMORY, (Gauge<Long>) limiter::used);
		gauges.put(Metrics.ALLOCATOR_USED_MEMORY_HUMAN, (Gauge<String>) () -> Sizes.format(limiter.used()));
		gauges.put(Metrics.ALLOCATOR_OUT_OF_MEMORY, (Gauge<Long>) outOfMemory::sum);
		gauges.put(Metrics.ALLOCATOR_OUT_OF_MEMORY_LAST_MILLIS, (Gauge<Long>) lastUpdate::get);
	}

	/**
	 * The allocator calls this once per failed request, not once per retry.
	 */
	public void incrementOutOfMemoryCount() {
		this.outOfMemory.increment();
		this.lastUpdate.set(System.currentTimeMillis());
	}

}
