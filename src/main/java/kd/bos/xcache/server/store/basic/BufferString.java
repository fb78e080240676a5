/*
 * Netty ByteBuf-backed string value with reference counting: retain raises the buffer's count and
 * release hands the buffer to ByteBufUtil. length reports readable bytes, while memSize charges
 * the full capacity, so a buffer with spare room counts more memory than its content. Equality and
 * hashing go through ByteBufUtil over the buffer.
 */
package kd.bos.xcache.server.store.basic;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import kd.bos.xcache.server.common.ReferenceCounted;
import kd.bos.xcache.server.util.ByteBufUtil;
import kd.bos.xcache.server.util.MemoryCalculator;

public final class BufferString implements Computable, ReferenceCounted {

    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(BufferString.class);

    private final ByteBuf value;
    /**
     * Cached hash where zero means not yet computed; the buffer must not change once it has been
     * hashed.
     */
    private int hash;

    public static BufferString wrap(byte[] bytes) {
        // Unpooled.wrappedBuffer shares the array instead of copying it, so later writes to bytes
        // show through.
        return wrap(Unpooled.wrappedBuffer(bytes));
    }

    public static BufferString create(String string) {
        // Encodes with the platform default charset.
        return wrap(string.getBytes());
    }

    public static BufferString wrap(ByteBuf value) {
        return new BufferString(value);
    }

    private BufferString(ByteBuf value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = ByteBufUtil.hashCode(value);
        }
        return hash;
    }

    public int length() {
        return value.readableBytes();
    }

    public ByteBuf buffer() {
        return value;
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY + value.capacity();
    }

    @Override
    public boolean equals(Object o) {
        if (null == o)
            return false;
        if (!(o instanceof BufferString))
            return false;
        return ByteBufUtil.equals(value, ((BufferString) o).value);
    }

    @Override
    public void retain() {
        value.retain();
    }

    @Override
    public void release() {
        ByteBufUtil.release(value);
    }
}
