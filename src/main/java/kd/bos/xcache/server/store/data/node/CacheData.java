/*
 * Describes a cache entry that pairs a key and a value, each able to report its memory and be
 * released, together with an expiry time. By default, release frees the key and then the value,
 * and keyInfo gives the key's string form.
 */
package kd.bos.xcache.server.store.data.node;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.Computable;

/**
 * key和value都能统计内存的大小，并且都可释放
 */
public interface CacheData<K extends Computable & Releasable, V extends Computable & Releasable> extends Computable, Releasable, KeyNode {
    K getKey();

    V getValue();

    long getExpireTime();

    void setExpireTime(long expireTime);

    @Override
    default void release() {
        getKey().release();
        getValue().release();
    }

    @Override
    default String keyInfo() {
        return getKey().toString();
    }
}
