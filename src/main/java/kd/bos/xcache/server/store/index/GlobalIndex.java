/*
 * Contract for the server's key index: lookups, writes with an absolute millisecond expiry,
 * pattern and cursor scans, removal, TTL queries and memory accounting. newIndex returns a
 * GlobalIndexImpl capped at maxSizes of memory, and readLock and writeLock hand out a lock pair
 * that the implementation leaves to its callers to take.
 */
package kd.bos.xcache.server.store.index;

import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;

import org.apache.commons.lang3.tuple.Pair;

public interface GlobalIndex {

    static GlobalIndex newIndex(long maxSizes) {
        return new GlobalIndexImpl(maxSizes);
    }

    Lock readLock();

    Lock writeLock();

    CacheObject find(Key key);

    void put(Key key, CacheObject value);

    void updateMemory(Key key, long increment);

    void putAndExpire(Key key, CacheObject value, long timeMillis);

    Set<Key> allKeys(String pattern);

    long size(String pattern);

    Pair<Integer, List<Pair<Key, CacheObject>>> scan(int cursor, int count);

    long size();

    long remove(List<Key> keys);

    void remove(Key key);

    long expireAt(Key key, long timeMillis);

    long ttl(Key key);

    int clearExpire();

    long getMaxMemorySize();

    long resetUsedMemory(int percent);

    long usedMemory();

    long resetSize(int percent);

    long clearAll();

}
