/*
 * Binds a key, its value and an expire time into one node, which the inherited links let join a
 * ring. The key and the value are fixed once the node is built. Only the expire time can change
 * afterwards, so a key's lifetime is moved by editing the same node rather than replacing it.
 */
package kd.bos.xcache.server.store.data.node;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.Computable;

/**
 * A key, its value and its expire time, as a node of a linked ring.
 */
public abstract class CacheDataNode<K extends Computable & Releasable, V extends Computable & Releasable, N extends DLinkListNode>
        extends DLinkListDataNode<N> implements CacheData<K, V> {

    protected final K key;
    protected final V value;
    /**
     * Not final, because EXPIRE-style updates rewrite it in place through setExpireTime.
     */
    private long expireTime;

    protected CacheDataNode(K key, V value, long expireTime) {
        this.key = key;
        this.value = value;
        this.expireTime = expireTime;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
