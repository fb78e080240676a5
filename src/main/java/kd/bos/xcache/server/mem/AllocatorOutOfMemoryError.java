/*
 * OutOfMemoryError thrown by the limiter when a request would pass its cap.
 */
package kd.bos.xcache.server.mem;

/**
 * Internal use only.
 */
class AllocatorOutOfMemoryError extends OutOfMemoryError {

	public AllocatorOutOfMemoryError(String s) {
		super(s);
	}

}
