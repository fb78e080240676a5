/*
 * HashMap-backed HashData that keeps an estimated memory total alongside the map. Each put adds
 * the field and value sizes. Each replace or remove subtracts the old pair and releases the old
 * value buffer. The counter is updated atomically, but the map itself has no locking.
 */
package kd.bos.xcache.server.store.data.hash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kd.bos.xcache.server.cmd.model.param.FieldAndValue;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.util.MemoryCalculator;

public class HashDataImpl implements HashData {
    
    private static final int OBJECT_MEMORY= MemoryCalculator.calculate(HashDataImpl.class);
    
    private Map<Key, BufferString> delegate = new HashMap<>();
    
    /**
     * Works by reflection on the volatile int field named "memory", which must keep that name and
     * type.
     */
    private static AtomicIntegerFieldUpdater<HashDataImpl> memoryUpdater = AtomicIntegerFieldUpdater.newUpdater(HashDataImpl.class, "memory");
    /**
     * Starts at the object estimate, so an empty hash still reports its own overhead.
     */
    protected volatile int memory = OBJECT_MEMORY;
    
    HashDataImpl() {
    }
    
    @Override
    public BufferString get(Key field) {
        return delegate.get(field);
    }
    
    @Override
    public boolean exists(Key field) {
        return delegate.containsKey(field);
    }
    
    @Override
    public long size() {
        return delegate.size();
    }

    @Override
    public boolean put(Key field, BufferString value) {
        return doPut(field, value);
    }

    private boolean doPut(Key field, BufferString value) {
        // Example: replacing a value of memSize 10 with one of 20 on the same field adds field+20,
        // then subtracts field+10, for a net of +10. The old value is sized before it is released.
        BufferString previous = delegate.put(field, value);
        increaseMemory(field.memSize() + value.memSize());
        if (null != previous) {
            decreaseMemory(field.memSize() + previous.memSize());
            previous.release();
        }
        // True only for a new field, which put(List) counts.
        return null == previous;
    }

    private void increaseMemory(int value) {
        memoryUpdater.addAndGet(this, value);
    }
    
    private void decreaseMemory(int value) {
        memoryUpdater.addAndGet(this, -value);
    }

    @Override
    public long put(List<FieldAndValue> values) {
        long ret = 0;
        for (FieldAndValue each : values) {
            // A field repeated within one batch counts once; each later occurrence replaces the
            // earlier value and releases it.
            ret += doPut(each.getField(), each.getValue()) ? 1 : 0;
        }
        return ret;
    }

    @Override
    public List<BufferString> get(List<Key> fields) {
        List<BufferString> result= new ArrayList<>(fields.size());
        
        for (Key field : fields) {
            // Missing fields yield null entries, which keeps result positions aligned with the
            // requested fields.
            result.add(delegate.get(field));
        }
        return result;
    }

    @Override
    public Set<Key> fields() {
        // A copy, so callers can iterate it while the hash changes.
        Set<Key> result = new HashSet<>();
        result.addAll(delegate.keySet());
        return result;
    }

    @Override
    public long remove(List<Key> fields) {
        long result= 0;
        for (Key each : fields) {
            // Absent or repeated keys add nothing to the count.
            result += doRemove(each) != null ? 1 : 0;
        }
        return result;
    }

    private BufferString doRemove(Key field) {
        BufferString previous = delegate.remove(field);
        if (null != previous) {
            // Uses the caller's Key for sizing; an equal key has the same byte length, so this
            // subtracts the amount that put added.
            decreaseMemory(field.memSize() + previous.memSize());
            previous.release();
        }
        return previous;
    }

    @Override
    public int memSize() {
        return memory;
    }

    @Override
    public void release() {
        // Iterates a copy because doRemove removes entries from the map, and doing that while
        // iterating the live key set would throw ConcurrentModificationException.
        Set<Key> keys= new HashSet<>(delegate.keySet());
        for (Key field : keys) {
            doRemove(field);
        }
    }
}
