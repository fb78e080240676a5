/*
 * Read-only view of an allocator's memory cap and current usage.
 */
package kd.bos.xcache.server.mem;

public interface AllocatorMemoryStats {
	
	long max();
	
	long used();
	
}
