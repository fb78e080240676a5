package kd.bos.xcache.server.store.data;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.Computable;

/**
 * A value stored under a key: its data, its type name as TYPE answers it, and its length.
 */
public abstract class CacheObject<T> implements Computable, Releasable {

    public abstract T getValue();

    /**
     * Its name is the reply to TYPE, as in "string", "list" or "set".
     */
    public abstract String type();

    public abstract long length();
}
