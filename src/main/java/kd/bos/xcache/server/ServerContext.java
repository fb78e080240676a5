/*
 * Immutable bundle of the dispatch center, command invokers and allocator memory stats. Bootstrap
 * builds it once and hands it to the task manager and the channel initializer, so they share the
 * same instances.
 */
package kd.bos.xcache.server;

import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.invoker.CommandInvokers;
import kd.bos.xcache.server.mem.AllocatorMemoryStats;

public class ServerContext {

	private final DispatchCenter dispatchCenter;
	private final CommandInvokers commandInvokers;
	/**
	 * In Bootstrap this is the ByteBufAllocatorHolder, the same object that supplies the channels'
	 * allocator.
	 */
	private final AllocatorMemoryStats memoryStats;
	
	public ServerContext(DispatchCenter dispatchCenter, CommandInvokers commandInvokers, AllocatorMemoryStats memoryStats) {
		this.dispatchCenter = dispatchCenter;
		this.commandInvokers = commandInvokers;
		this.memoryStats = memoryStats;
	}

	public DispatchCenter getDispatchCenter() {
		return dispatchCenter;
	}

	public CommandInvokers getCommandInvokers() {
		return commandInvokers;
	}
	
	public AllocatorMemoryStats getMemoryStats() {
		return memoryStats;
	}
}
