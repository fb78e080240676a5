/*
 * Wraps one SetData as a cache entry of type "set". It reports the member count as its length and
 * passes memory size and release on to the wrapped set.
 */
package kd.bos.xcache.server.store.data.set;

import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.util.MemoryCalculator;

public class SetCache extends CacheObject<SetData> {
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(SetCache.class);
    private SetData value;

    public SetCache(SetData value) {
        this.value = value;
    }

    @Override
    public int memSize() {
        // The fixed wrapper size plus the set's running member tally.
        return OBJECT_MEMORY + value.memSize();
    }

    @Override
    public SetData getValue() {
        return value;
    }

    @Override
    public String type() {
        return "set";
    }

    @Override
    public long length() {
        return value.size();
    }

    @Override
    public void release() {
        value.release();
    }
}
