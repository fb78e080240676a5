package io.netty.buffer;

import io.netty.util.internal.PlatformDependent;

/**
 * Heap arena that charges every chunk it makes to a memory limiter and gives the memory back when
 * the chunk is destroyed. It sits in Netty's package because PoolArena is package-private.
 */
public final class XCacheHeapPoolArena extends PoolArena<byte[]> {

    /**
     * Read once; decides for the life of the class which heap buffer kind newByteBuf makes.
     */
    private static final boolean HAS_UNSAFE = PlatformDependent.hasUnsafe();

    private final XCacheMemoryLimiter limiter;

    private XCacheHeapPoolArena(PooledByteBufAllocator parent, SizeClasses sizeClass, XCacheMemoryLimiter limiter) {
        super(parent, sizeClass);
        this.limiter = limiter;
    }

    /**
     * Makes an arena of the same allocator and sizes as the given heap arena.
     */
    @SuppressWarnings("unchecked")
    public static XCacheHeapPoolArena create(Object heapArena, XCacheMemoryLimiter limiter) {
        PoolArena<byte[]> arena = (PoolArena<byte[]>) heapArena;
        // Takes the allocator and size classes of the given arena, so this arena's chunks and
        // buffers match what that allocator expects; a non-arena argument fails the cast.
        return new XCacheHeapPoolArena(arena.parent, arena.sizeClass, limiter);
    }

    @Override
    boolean isDirect() {
        return false;
    }

    /**
     * The limiter throws when the chunk does not fit, before any memory is taken.
     */
    @Override
    protected PoolChunk<byte[]> newChunk(int pageSize, int maxPageIdx, int pageShifts, int chunkSize) {
        // Charge before the array exists: if the limiter throws, nothing was allocated and nothing
        // has to be given back.
        limiter.incrementMemory(chunkSize);
        return new PoolChunk<byte[]>(this, null, PlatformDependent.allocateUninitializedArray(chunkSize), pageSize,
                pageShifts, chunkSize, maxPageIdx);
    }

    @Override
    protected PoolChunk<byte[]> newUnpooledChunk(int capacity) {
        // An unpooled chunk is charged its exact capacity, the size destroyChunk gives back as its
        // chunkSize.
        limiter.incrementMemory(capacity);
        return new PoolChunk<byte[]>(this, null, PlatformDependent.allocateUninitializedArray(capacity), capacity);
    }

    @Override
    protected void destroyChunk(PoolChunk<byte[]> chunk) {
        // Only the limiter's charge is returned here; the array itself is left to the garbage
        // collector.
        limiter.decrementMemory(chunk.chunkSize);
    }

    @Override
    protected PooledByteBuf<byte[]> newByteBuf(int maxCapacity) {
        return HAS_UNSAFE ? PooledUnsafeHeapByteBuf.newUnsafeInstance(maxCapacity)
                : PooledHeapByteBuf.newInstance(maxCapacity);
    }

    @Override
    protected void memoryCopy(byte[] src, int srcOffset, PooledByteBuf<byte[]> dst, int length) {
        if (length == 0) {
            return;
        }
        System.arraycopy(src, srcOffset, dst.memory, dst.offset, length);
    }
}
