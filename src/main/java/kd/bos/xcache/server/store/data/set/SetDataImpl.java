/*
 * Holds set members as HashMap keys, each mapped to itself, so removal returns the stored instance
 * rather than the caller's probe. A volatile memory field, updated atomically, starts at the
 * object's own size and grows or shrinks with the members held. Values given to add belong to the
 * set afterwards, and duplicates are released at once. Values given to remove are released after
 * lookup.
 */
package kd.bos.xcache.server.store.data.set;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.util.MemoryCalculator;

public class SetDataImpl implements SetData {
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(SetDataImpl.class);
    /**
     * Mapping each member to itself lets doRemove get back the stored instance, subtract its size
     * and release it, while the probe is released separately.
     */
    private Map<BufferString, BufferString> delegate = new HashMap<>();
    private static AtomicIntegerFieldUpdater<SetDataImpl> memoryUpdater = AtomicIntegerFieldUpdater.newUpdater(SetDataImpl.class, "memory");
    protected volatile int memory = OBJECT_MEMORY;

    SetDataImpl() {
    }

    @Override
    public long add(List<BufferString> values) {
        long addCount = 0;
        for (BufferString value : values) {
            // A duplicate is released and not counted; adding a, b, a to an empty set returns 2.
            if (delegate.containsKey(value)) {
                value.release();
                continue;
            }

            delegate.put(value, value);
            increaseMemory(value.memSize());
            ++addCount;
        }
        return addCount;
    }

    @Override
    public long size() {
        return delegate.size();
    }

    @Override
    public long remove(List<BufferString> values) {
        long removedCount = 0;
        for (BufferString value : values) {
            if (doRemove(value)) {
                ++removedCount;
            }
            // The probe is released once looked up, as the list's probes are.
            value.release();
        }

        return removedCount;
    }

    @Override
    public Set<BufferString> values() {
        // Builds a new HashSet holding the same member references, so changes to that set do not
        // alter the map.
        return new HashSet<>(delegate.keySet());
    }

    private void increaseMemory(int value) {
        memoryUpdater.addAndGet(this, value);
    }

    private void decreaseMemory(int value) {
        memoryUpdater.addAndGet(this, -value);
    }

    private boolean doRemove(BufferString key) {
        BufferString value = delegate.remove(key);
        if (value == null) {
            return false;
        }

        decreaseMemory(value.memSize());
        value.release();

        return true;
    }

    @Override
    public int memSize() {
        return memory;
    }

    @Override
    public void release() {
        // Iterates over a copy of the keys so that doRemove can delete from the map without
        // disturbing this loop.
        Set<BufferString> values = new HashSet<>(delegate.keySet());
        for (BufferString value : values) {
            doRemove(value);
        }
    }
}
