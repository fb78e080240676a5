/*
 * Keeps the most recent size items in a fixed array, overwriting the oldest once full, and returns
 * them newest first. One atomic counter gives each add its own slot, so adds share the read lock
 * and run together, while get takes the write lock to read a stable snapshot. clean only resets
 * the counter, so earlier items become unreachable but are not erased.
 */
package kd.bos.xcache.server.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * thread safe ring buffer.
 *
 * @param <T> type.
 */
public class RingBuffer<T> {

    /**
     * Counts adds since creation or the last clean; the slot is index % size, and once index
     * reaches size the buffer is full.
     */
    private AtomicLong index = new AtomicLong(0);
    private final Object[] data;
    private final int size;
    private final ReadWriteLock readWriteLock;

    public RingBuffer(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size need be positive number");
        }
        this.size = size;
        this.data = new Object[size];
        this.readWriteLock = new ReentrantReadWriteLock();
    }

    public void add(T item) {
        Lock lock = this.readWriteLock.readLock();
        lock.lock();
        try {
            long i = this.index.getAndIncrement();
            this.data[(int) (i % this.size)] = item;
        } finally {
            lock.unlock();
        }
    }

    public void clean() {
        this.index.set(0);
    }

    public List<T> get(int count) {
        Lock lock = this.readWriteLock.writeLock();
        lock.lock();
        try {
            // A negative count means all stored items.
            return getDataInOrder(count >= 0 ? count : this.size);
        } finally {
            lock.unlock();
        }
    }

    public int size() {
        long i = this.index.get();
        return i < this.size ? (int) i : this.size;
    }

    private List<T> getDataInOrder(int count) {
        long current = this.index.get();
        int capacity;
        int last;
        if (current < this.size) {
            capacity = (int) current;
            last = capacity - 1;
        } else {
            capacity = this.size;
            // When full, the newest item sits in slot (index - 1) % size; for example, size 3
            // after 5 adds puts it in slot 1, and the loop then reads slots 1, 0 and 2.
            last = (int) ((current - 1) % this.size);
        }
        capacity = Math.min(capacity, count);
        List<T> result = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            result.add((T) this.data[last]);
            // Adding size before the modulo makes the step back from slot 0 land on size - 1
            // instead of -1.
            last = (last + this.size - 1) % this.size;
        }
        return result;
    }

}
