/*
 * Keeps every cached key in a scannable hash map whose values are eviction nodes, each wrapping an
 * entry with its expire time. Each entry is tied to two structures: a millisecond timer wheel for
 * expiry and an ARC policy that evicts by memory weight up to maxMemorySize. Writes add the entry
 * to the policy, schedule it on the wheel and then map it, and removals undo all three. Expired
 * entries are dropped lazily on lookup and actively when clearExpire advances the wheel.
 * evictionLock guards every policy call, while dataLock is never taken here and is only handed to
 * callers.
 */
package kd.bos.xcache.server.store.index;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.eviction.ARCNodePolicy;
import kd.bos.xcache.server.store.eviction.EvictionListener;
import kd.bos.xcache.server.store.eviction.EvictionNode;
import kd.bos.xcache.server.store.eviction.EvictionPolicy;
import kd.bos.xcache.server.store.timer.ExpireListener;
import kd.bos.xcache.server.store.timer.ExpireNode;
import kd.bos.xcache.server.store.timer.MillsTimerWheel;
import kd.bos.xcache.server.store.timer.TimerWheel;
import kd.bos.xcache.server.util.GlobMatcher;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalIndexImpl implements GlobalIndex {

    private static final Logger log = LoggerFactory.getLogger(GlobalIndexImpl.class);

    /**
     * Maps each key to the eviction node returned by the policy's onAdd; getData on that node
     * gives the ExpireCacheDataNode holding key, value and expire time.
     */
    private final ScanAbleMap<Key, EvictionNode<ExpireCacheDataNode<Key, CacheObject>>> delegate;

    private final TimerWheel timerWheel;

    private final EvictionPolicy eviction;

    private final long maxMemorySize;

    /**
     * Only exposed through readLock and writeLock; no method here acquires it, so the map and the
     * timer wheel get only the protection that callers supply.
     */
    private final ReadWriteLock dataLock;

    /**
     * Taken around each call into the eviction policy, whether it comes from lookups, writes,
     * deletes or the expire listener.
     */
    private final Lock evictionLock;

    public GlobalIndexImpl(long maxMemorySize) {
        this.maxMemorySize = maxMemorySize;
        this.delegate = new ScanAbleMap<>();
        this.dataLock = new ReentrantReadWriteLock();
        this.evictionLock = new ReentrantLock();
        this.timerWheel = new MillsTimerWheel(System.currentTimeMillis(), new ExpireNodeListener());
        // The policy gets the memory cap and EvictionNodeListener, which removes an evicted entry
        // from the wheel and the map and releases its data.
        this.eviction = new ARCNodePolicy(new CacheDataArcNodeCreator(), maxMemorySize, new EvictionNodeListener());
    }

    class ExpireNodeListener implements ExpireListener {

        @Override
        public boolean expire(ExpireNode node) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("Expire node %s", node.keyInfo()));
            }
            ExpireCacheDataNode<Key, CacheObject> data = (ExpireCacheDataNode<Key, CacheObject>) node;
            data.release();
            EvictionNode evictionNode = delegate.remove(data.getKey());
            evictionLock.lock();
            try {
                eviction.delete(evictionNode);
            } finally {
                evictionLock.unlock();
            }
            return true;
        }
    }

    class EvictionNodeListener implements EvictionListener<ExpireCacheDataNode<Key, CacheObject>> {

        @Override
        public void eviction(ExpireCacheDataNode<Key, CacheObject> data) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("Eviction node %s", data.keyInfo()));
            }
            doDeleteData(data);
        }
    }

    @Override
    public Lock readLock() {
        return this.dataLock.readLock();
    }

    @Override
    public Lock writeLock() {
        return this.dataLock.writeLock();
    }

    @Override
    public CacheObject find(Key key) {
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = this.delegate.get(key);
        if (evictionNode == null) {
            return null;
        }
        ExpireCacheDataNode<Key, CacheObject> node = evictionNode.getData();
        if (notExpired(node)) {
            evictionLock.lock();
            try {
                eviction.onGet(evictionNode);
            } finally {
                evictionLock.unlock();
            }
            return node.getValue();
        } else {
            this.doDeleteAll(evictionNode);
            return null;
        }
    }

    /**
     * Removes the entry from the wheel and the map and releases its data without touching the
     * policy; doDeleteAll adds the policy step in front.
     */
    private void doDeleteData(ExpireCacheDataNode<Key, CacheObject> data) {
        this.timerWheel.cancel(data);
        this.delegate.remove(data.getKey());
        data.release();
    }

    /**
     * Full removal: the policy first, under evictionLock, then the wheel, the map and the release.
     * A null node is ignored.
     */
    private void doDeleteAll(EvictionNode<ExpireCacheDataNode<Key, CacheObject>> node) {
        if (node == null) {
            return;
        }
        this.evictionLock.lock();
        try {
            this.eviction.delete(node);
        } finally {
            this.evictionLock.unlock();
        }
        this.doDeleteData(node.getData());
    }

    @Override
    public void put(Key key, CacheObject cacheObject) {
        // Applies the server's default lifetime, read in seconds and converted to milliseconds; a
        // default of 60 gives an expire time of now plus 60000.
        doPutAndExpire(key, cacheObject, System.currentTimeMillis() + ServerPlatform.defaultExpireTime() * 1000L);
    }

    @Override
    public void updateMemory(Key key, long increment) {
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = this.delegate.get(key);
        if (evictionNode != null) {
            this.evictionLock.lock();
            try {
                this.eviction.updateWeights(evictionNode, increment);
            } finally {
                this.evictionLock.unlock();
            }
        }
    }

    @Override
    public void putAndExpire(Key key, CacheObject cacheObject, long timeMillis) {
        this.doPutAndExpire(key, cacheObject, timeMillis);
    }

    private void doPutAndExpire(Key key, CacheObject cacheObject, long timeMillis) {
        ExpireCacheDataNode<Key, CacheObject> dataNode = new ExpireCacheDataNode<>(key, cacheObject, timeMillis);
        // A replaced entry is removed from the policy, the wheel and the map, and its data is
        // released, before the new one is added, so its weight is not charged twice.
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> existsNode = this.delegate.get(key);
        if (existsNode != null) {
            this.doDeleteAll(existsNode);
        }
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> node;
        this.evictionLock.lock();
        try {
            node = this.eviction.onAdd(dataNode);
        } finally {
            this.evictionLock.unlock();
        }
        this.timerWheel.schedule(dataNode);
        // The map stores the wrapper returned by onAdd, not dataNode, because lookups and removals
        // need the eviction node to reach the policy.
        delegate.put(key, node);
    }


    @Override
    public Set<Key> allKeys(String pattern) {
        // Checks every entry, matching the glob against the key's keyInfo; expired entries are
        // skipped but left in place for the wheel or a lookup to remove.
        GlobMatcher matcher = GlobMatcher.pattern(pattern, false);
        Set<Key> keys = new HashSet<>();
        for (EvictionNode<ExpireCacheDataNode<Key, CacheObject>> each : this.delegate.values()) {
            ExpireCacheDataNode<Key, CacheObject> dataNode = each.getData();
            if (matcher.match(each.keyInfo()) && notExpired(dataNode)) {
                keys.add(dataNode.getKey());
            }
        }
        return keys;
    }

    @Override
    public long size(String pattern) {
        // Same walk as allKeys, counting matches instead of collecting them.
        GlobMatcher matcher = GlobMatcher.pattern(pattern, false);
        long result = 0;
        for (EvictionNode<ExpireCacheDataNode<Key, CacheObject>> each : this.delegate.values()) {
            if (matcher.match(each.keyInfo()) && notExpired(each.getData())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public Pair<Integer, List<Pair<Key, CacheObject>>> scan(int cursor, int count) {
        // Cursor paging over the map's buckets: expired entries are filtered out of the page but
        // still use up the scan's step budget, and values are returned unwrapped from their nodes.
        return this.delegate.scan(cursor, count, (v) -> notExpired(v.getData()), (v) -> v.getData().getValue());
    }

    @Override
    public long size() {
        // Walks the whole map, so the cost grows with every stored entry, expired ones included,
        // even though only live entries are counted.
        long result = 0;
        for (EvictionNode<ExpireCacheDataNode<Key, CacheObject>> each : this.delegate.values()) {
            if (notExpired(each.getData())) {
                result++;
            }
        }
        return result;
    }

    private static boolean notExpired(ExpireCacheDataNode<Key, CacheObject> dataNode) {
        // Strictly greater: an entry whose expire time equals the current millisecond already
        // counts as expired.
        return dataNode.getExpireTime() > System.currentTimeMillis();
    }

    @Override
    public long remove(List<Key> keys) {
        return this.doRemove(keys);
    }

    @Override
    public void remove(Key key) {
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = delegate.remove(key);
        if (evictionNode != null) {
            this.doDeleteAll(evictionNode);
        }
    }

    /**
     * Counts only keys that were present and still alive. An expired entry is still removed but
     * not counted, and a repeated key counts once because the second map removal finds nothing.
     * Null or empty input returns 0.
     */
    private long doRemove(List<Key> keys) {
        long result = 0;
        if (null != keys && !keys.isEmpty()) {
            for (Key key : keys) {
                EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = delegate.remove(key);
                if (evictionNode != null) {
                    // The map entry is already gone; doDeleteAll still needs the node to clear the
                    // policy and the wheel and release the data, and its second map removal finds
                    // nothing.
                    this.doDeleteAll(evictionNode);
                    if (notExpired(evictionNode.getData())) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public long expireAt(Key key, long timeMillis) {
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = this.delegate.get(key);
        if (evictionNode == null) {
            return 0L;
        }
        ExpireCacheDataNode<Key, CacheObject> dataNode = getAliveDataNode(evictionNode);
        if (dataNode == null) {
            return 0L;
        }
        if (timeMillis > System.currentTimeMillis()) {
            dataNode.setExpireTime(timeMillis);
            // The wheel has to be told, since it placed the node by its old expire time.
            this.timerWheel.reschedule(dataNode);
        } else {
            this.doDeleteAll(evictionNode);
        }
        return 1L;
    }

    @Override
    public long ttl(Key key) {
        // Missing and expired keys both answer -2, and since every stored entry carries an expire
        // time, this method never answers -1. A live key with 1 ms left answers (1 + 500) / 1000 =
        // 0.
        ExpireCacheDataNode<Key, CacheObject> node = this.getAliveDataNode(key);
        if (node == null) {
            return -2L;
        }
        // Rounded to the nearest second, as Redis does, so a fresh 10 second key answers 10.
        return (node.getExpireTime() - System.currentTimeMillis() + 500) / 1000;
    }


    @Override
    public int clearExpire() {
        // Advances the wheel to now; expired entries it reaches are removed through
        // ExpireNodeListener, and the wheel's returned count is passed on unchanged.
        return this.timerWheel.advance(System.currentTimeMillis());
    }

    @Override
    public long getMaxMemorySize() {
        return this.maxMemorySize;
    }

    @Override
    public long resetUsedMemory(int percent) {
        // Policy state is read and changed only under evictionLock, as in every other policy call.
        this.evictionLock.lock();
        try {
            return this.eviction.resetUsedWeights(percent);
        } finally {
            this.evictionLock.unlock();
        }
    }

    @Override
    public long usedMemory() {
        this.evictionLock.lock();
        try {
            return this.eviction.usedWeights();
        } finally {
            this.evictionLock.unlock();
        }
    }

    @Override
    public long resetSize(int percent) {
        this.evictionLock.lock();
        try {
            return this.eviction.resetSize(percent);
        } finally {
            this.evictionLock.unlock();
        }
    }

    private ExpireCacheDataNode<Key, CacheObject> getAliveDataNode(Key key) {
        // Returns null both for a missing key and for an expired one; an expired entry is not
        // removed here.
        EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode = this.delegate.get(key);
        if (evictionNode == null) {
            return null;
        }
        return this.getAliveDataNode(evictionNode);
    }

    @Override
    public long clearAll() {
        // Copies the keys first because doRemove removes from the map while looping, which would
        // break iteration over the live keySet. Returns the number of live entries cleared.
        return this.doRemove(new LinkedList<>(this.delegate.keySet()));
    }

    private ExpireCacheDataNode<Key, CacheObject> getAliveDataNode(EvictionNode<ExpireCacheDataNode<Key, CacheObject>> evictionNode) {
        ExpireCacheDataNode<Key, CacheObject> node = evictionNode.getData();
        return notExpired(node) ? node : null;
    }
}
