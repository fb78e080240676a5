/*
 * A cache entry holding a key, a value and an absolute expire time in milliseconds, which doubles
 * as the timer wheel's expire node; its memory size adds the key and value sizes to a per-object
 * size.
 */
package kd.bos.xcache.server.store.index;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.Computable;
import kd.bos.xcache.server.store.data.node.CacheDataNode;
import kd.bos.xcache.server.store.timer.ExpireNode;
import kd.bos.xcache.server.util.MemoryCalculator;

public class ExpireCacheDataNode<K extends Computable & Releasable, V extends Computable & Releasable> extends CacheDataNode<K, V, ExpireNode> implements ExpireNode {

    /**
     * Computed once when the class loads and shared by every instance, so memSize costs only the
     * two child calls.
     */
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(ExpireCacheDataNode.class);

    public ExpireCacheDataNode(K key, V value, long expireTime) {
        super(key, value, expireTime);
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY + key.memSize() + value.memSize();
    }
}
