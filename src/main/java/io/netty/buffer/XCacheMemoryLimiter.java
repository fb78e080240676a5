package io.netty.buffer;

/**
 * 内存限制器。
 */
public interface XCacheMemoryLimiter {

	/**
	 * 当前已分配的内存总额。
	 */
	long used();

	/**
	 * 最大内存限制。
	 */
	long limit();

	/**
	 * 释放指定大小的内存。
	 */
	void decrementMemory(int size);
	
	/**
	 * 申请指定大小的内存。
	 */
	void incrementMemory(int size);
}
