/*
 * Counts allocated capacity against a fixed cap with an AtomicLong, so threads can charge and
 * refund without locks.
 */
package kd.bos.xcache.server.mem;

import io.netty.buffer.XCacheMemoryLimiter;

import java.util.concurrent.atomic.AtomicLong;

public class DefaultXCacheMemoryLimiter implements XCacheMemoryLimiter{
	
	private final long limit;

	private final AtomicLong used;
	
	public DefaultXCacheMemoryLimiter(long limit) {
		this.limit = limit;
		this.used = new AtomicLong(0L);
	}

	@Override
	public void incrementMemory(int capacity) {
		// The add happens first and is rolled back when it passes the cap, so a concurrent caller
		// can briefly see the inflated total. Example: limit 1000, used 900, request 200 gives
		// 1100, which is back to 900 with the error reporting used 900. Reaching exactly the limit
		// is allowed.
		long newUsedMemory = this.used.addAndGet(capacity);

		if (newUsedMemory > this.limit) {

			this.used.addAndGet(-capacity);
			throw new AllocatorOutOfMemoryError(
					"failed to allocate " + capacity + " byte(s) of memory " + "(used: " + (newUsedMemory - capacity)
							+ ", max: " + this.limit + ')');

		}
	}

	@Override
	public long limit() {
		return this.limit;
	}

	@Override
	public long used() {
		return this.used.get();
	}

	@Override
	public void decrementMemory(int capacity) {
		// This subtracts without a lower bound, so callers must refund only what they charged.
		this.used.addAndGet(-capacity);
	}
}
