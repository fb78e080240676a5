/*
 * Wraps one ListData as a cache entry of type "list". It reports the element count as its length
 * and passes memory size and release on to the wrapped list.
 */
package kd.bos.xcache.server.store.data.list;

import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.util.MemoryCalculator;

public class ListCache extends CacheObject<ListData> {
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(ListCache.class);
    private ListData value;

    public ListCache(ListData value) {
        this.value = value;
    }

    @Override
    public int memSize() {
        // Adds the wrapper's fixed size to the list's running tally, so the total follows the list
        // as elements come and go.
        return OBJECT_MEMORY + value.memSize();
    }

    @Override
    public ListData getValue() {
        return value;
    }

    @Override
    public String type() {
        return "list";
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
