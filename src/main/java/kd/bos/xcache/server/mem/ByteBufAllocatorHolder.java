/*
 * Builds a ByteBufAllocatorProxy with the given capacity and command invokers. It exposes the
 * proxy as a plain PooledByteBufAllocator and forwards max and used to it.
 */
package kd.bos.xcache.server.mem;

import io.netty.buffer.PooledByteBufAllocator;

import kd.bos.xcache.server.invoker.CommandInvokers;

public class ByteBufAllocatorHolder implements AllocatorMemoryStats {

	private ByteBufAllocatorProxy allocator;

	public static ByteBufAllocatorHolder create(long capacity, CommandInvokers commandInvokers) {
		return new ByteBufAllocatorHolder(capacity, commandInvokers);
	}

	private ByteBufAllocatorHolder(long capacity, CommandInvokers commandInvokers) {
		allocator = new ByteBufAllocatorProxy(capacity, commandInvokers);
	}

	public PooledByteBufAllocator getAllocator() {
		return allocator;
	}
	

	@Override
	public long max() {
		return allocator.max();
	}

	@Override
	public long used() {
		return allocator.used();
	}

}
