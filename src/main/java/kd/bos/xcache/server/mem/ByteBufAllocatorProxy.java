/*
 * Pooled Netty allocator that answers every buffer request, io and direct included, with a heap
 * buffer from arenas built with a DefaultXCacheMemoryLimiter. When an allocation throws
 * OutOfMemoryError, proxy sends a synchronous ResetMemoryCommand asking the server to shrink its
 * memory to a falling percentage, then retries. The same limiter feeds the arenas, max and used,
 * and the gauges registered in AllocatorMemoryMetrics.
 */
package kd.bos.xcache.server.mem;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PoolArenaMetric;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.XCacheHeapPoolArena;
import io.netty.buffer.XCacheMemoryLimiter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.ResetMemoryCommand;
import kd.bos.xcache.server.exception.CommandInvokeException;
import kd.bos.xcache.server.exception.UnExceptedException;
import kd.bos.xcache.server.invoker.CommandInvokers;
import kd.bos.xcache.server.metric.MetricsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteBufAllocatorProxy extends PooledByteBufAllocator implements AllocatorMemoryStats {

	private static final Logger log = LoggerFactory.getLogger(ByteBufAllocatorProxy.class);

	/**
	 * These capacities are used when a caller gives none: 256 bytes to start, with growth allowed
	 * up to Integer.MAX_VALUE.
	 */
	static final int DEFAULT_INITIAL_CAPACITY = 256;
	static final int DEFAULT_MAX_CAPACITY = Integer.MAX_VALUE;

	/**
	 * Each retry lowers the reset target by 25 points from 100, and a target below 20 ends the
	 * retries.
	 */
	private static final int EACH_STEP_PERCENT = 25;
	private static final int LOWEST_PERCENT = 20;
	
	private static final int FIRST_TIME = 0;

	private final CommandInvokers commandInvokers;

	private final XCacheMemoryLimiter limiter;

	private final AllocatorMemoryMetrics metrics;

	@SuppressWarnings("deprecation")
	public ByteBufAllocatorProxy(long capacity, CommandInvokers commandInvokers) {
		// A direct arena count of 0 and preferDirect false leave only heap arenas, which matches
		// doAllocateBuffer.
		super(false, defaultNumHeapArena(), 0/*DEFAULT_NUM_DIRECT_ARENA*/, PooledByteBufAllocator.defaultPageSize(), PooledByteBufAllocator.defaultMaxOrder());

		this.commandInvokers = commandInvokers;
		this.limiter = new DefaultXCacheMemoryLimiter(capacity);
		this.metrics = new AllocatorMemoryMetrics(limiter);
		MetricsCenter.get().register(metrics);
		try {
			// This must run after the limiter exists; any reflective failure aborts construction
			// as an UnExceptedException.
			resetHeapArenas(limiter);
		} catch (Exception e) {
			throw new UnExceptedException(e, "Error occurred when reset heap arenas.");
		}
	}

	private void resetHeapArenas(XCacheMemoryLimiter limiter) throws ReflectiveOperationException {

		// Reads the private heapArenas array of PooledByteBufAllocator by name and swaps each
		// entry for an XCacheHeapPoolArena built with the limiter. If the Netty superclass renames
		// the field, this throws NoSuchFieldException.
		Field heapAreasField = getClass().getSuperclass().getDeclaredField("heapArenas");
		heapAreasField.setAccessible(true);
		Object[] heapArenas = (Object[]) heapAreasField.get(this);
		List<PoolArenaMetric> metrics = new ArrayList<>(heapArenas.length);
		for (int i = 0; i < heapArenas.length; i++) {
			XCacheHeapPoolArena arena = XCacheHeapPoolArena.create(heapArenas[i], limiter);
			heapArenas[i] = arena;
			metrics.add(arena);
		}
		// heapArenaMetrics is replaced as well, so reported arena metrics describe the wrapped
		// arenas.
		Field heapArenaMetricsField = getClass().getSuperclass().getDeclaredField("heapArenaMetrics");
		heapArenaMetricsField.setAccessible(true);
		heapArenaMetricsField.set(this, Collections.unmodifiableList(metrics));

	}

	@Override
	public ByteBuf buffer() {
		return proxy();
	}

	@Override
	public ByteBuf buffer(int initialCapacity) {
		return proxy(initialCapacity);
	}

	@Override
	public ByteBuf buffer(int initialCapacity, int maxCapacity) {
		return proxy(initialCapacity, maxCapacity);
	}

	@Override
	public ByteBuf ioBuffer() {
		return proxy();
	}

	@Override
	public ByteBuf ioBuffer(int initialCapacity) {
		return proxy(initialCapacity);
	}

	@Override
	public ByteBuf ioBuffer(int initialCapacity, int maxCapacity) {
		return proxy(initialCapacity, maxCapacity);
	}

	@Override
	public ByteBuf directBuffer() {
		return proxy();
	}

	@Override
	public ByteBuf directBuffer(int initialCapacity) {
		return proxy(initialCapacity);
	}

	@Override
	public ByteBuf directBuffer(int initialCapacity, int maxCapacity) {
		return proxy(initialCapacity, maxCapacity);
	}

	@Override
	public ByteBuf heapBuffer() {
		return proxy();
	}

	@Override
	public ByteBuf heapBuffer(int initialCapacity) {
		return proxy(initialCapacity);
	}

	@Override
	public ByteBuf heapBuffer(int initialCapacity, int maxCapacity) {
		return proxy(initialCapacity, maxCapacity);
	}

	/**
	 * Every public buffer variant ends up in these helpers, starting with no failures.
	 */
	private ByteBuf proxy() {
		return proxy(FIRST_TIME, DEFAULT_INITIAL_CAPACITY, DEFAULT_MAX_CAPACITY);
	}

	private ByteBuf proxy(int initialCapacity) {
		return proxy(FIRST_TIME, initialCapacity, DEFAULT_MAX_CAPACITY);
	}

	private ByteBuf proxy(int initialCapacity, int maxCapacity) {
		return proxy(FIRST_TIME, initialCapacity, maxCapacity);
	}

	/**
	 * times counts failures so far. Trace: the first failure gives a target of 100-25*1=75, the
	 * second 50 and the third 25. The fourth gives 0, which is below 20, so after three resets the
	 * error is rethrown and the log reads "after 4 times".
	 */
	private ByteBuf proxy(int times, int initialCapacity, int maxCapacity) {

		try {
			return doAllocateBuffer(initialCapacity, maxCapacity);
		} catch (OutOfMemoryError e) {

			if (times == FIRST_TIME) {
				metrics.incrementOutOfMemoryCount();
			}

			int currentPercent = 100 - EACH_STEP_PERCENT * (times + 1);
			if (currentPercent < LOWEST_PERCENT) {
				log.warn(String.format("Memory allocate failed after %s times", times + 1));
				throw e;
			}

			// This blocks until the reset command completes, and its Long result is not used; the
			// retry recurses with times raised by one.
			try {
				this.commandInvokers.newLongInvoker(new ResetMemoryCommand(currentPercent)).invokeSync();
				return proxy(times + 1, initialCapacity, maxCapacity);
			} catch (CommandInvokeException cie) {

				log.warn("Error occurred when reset memory: " + cie.getMessage(), cie);

				// If the reset cannot run, the thread cache is trimmed and one last attempt is
				// made, whose OutOfMemoryError is not caught.
				trimCurrentThreadCache();

				return doAllocateBuffer(initialCapacity, maxCapacity);
			}
		}
	}

	private ByteBuf doAllocateBuffer(int initialCapacity, int maxCapacity) {
		// This is always a heap buffer, whichever public method was called.
		return super.heapBuffer(initialCapacity, maxCapacity);
	}

	@Override
	public long max() {
		return limiter.limit();
	}

	@Override
	public long used() {
		return limiter.used();
	}

}
