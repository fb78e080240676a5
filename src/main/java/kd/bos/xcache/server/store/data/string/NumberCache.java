/*
 * Holds a cached integer value that reports type "string" and can be added to atomically. Its
 * memory size is a fixed per-object figure computed once for the class.
 */
package kd.bos.xcache.server.store.data.string;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.util.Longs;
import kd.bos.xcache.server.util.MemoryCalculator;

public class NumberCache extends CacheObject<Long> {
    private final static int OBJECT_MEMORY = MemoryCalculator.calculate(NumberCache.class);

    /**
     * Must stay a volatile long, because AtomicLongFieldUpdater.newUpdater rejects any other
     * field; increment writes it only through valueUpdater.
     */
    private volatile long value;

    private static AtomicLongFieldUpdater<NumberCache> valueUpdater = AtomicLongFieldUpdater.newUpdater(NumberCache.class, "value");

    public NumberCache(long value) {
        this.value = value;
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY;
    }

    @Override
    public Long getValue() {
        return value;
    }

    public long increment(long add) {
        // Atomic add that returns the new value, so concurrent callers lose no updates: from 5,
        // adds of 3 and 2 on two threads always end at 10.
        return valueUpdater.addAndGet(this, add);
    }

    @Override
    public String type() {
        return "string";
    }

    @Override
    public long length() {
        return Longs.stringSize(value);
    }

    @Override
    public void release() {

    }
}
