/*
 * Stored value for the hash type. It wraps a HashData, reports type "hash", and uses the field
 * count as its length. Its memory is its own object estimate plus the data's tracked total.
 * release passes straight to the data, which removes every field and frees each value.
 */
package kd.bos.xcache.server.store.data.hash;

import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.util.MemoryCalculator;

public class HashCache extends CacheObject<HashData> {
    
    private static final int OBJECT_MEMORY= MemoryCalculator.calculate(HashCache.class);

    private HashData value;

    public HashCache(HashData value) {
        this.value= value;
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY + value.memSize();
    }

    @Override
    public HashData getValue() {
        return value;
    }

    @Override
    public String type() {
        return "hash";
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
