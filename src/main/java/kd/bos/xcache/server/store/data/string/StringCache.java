/*
 * Wraps a BufferString as a cache value of type "string". Its size, length and release all pass
 * through to the wrapped buffer.
 */
package kd.bos.xcache.server.store.data.string;

import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.util.MemoryCalculator;

public class StringCache extends CacheObject<BufferString> {

    private final static int OBJECT_MEMORY = MemoryCalculator.calculate(StringCache.class);

    private BufferString value;

    public static StringCache of(BufferString bufferString) {
        return new StringCache(bufferString);
    }

    private StringCache(BufferString value) {
        this.value = value;
    }

    @Override
    public BufferString getValue() {
        return value;
    }

    @Override
    public int memSize() {
        // The fixed object overhead plus the wrapped buffer's own size, so the figure follows the
        // buffer's content.
        return OBJECT_MEMORY + value.memSize();
    }

    @Override
    public String type() {
        return "string";
    }

    @Override
    public long length() {
        return value.length();
    }

    @Override
    public void release() {
        // Passes release to the buffer, which this object owns; the value should not be used
        // afterwards.
        value.release();
    }
}
