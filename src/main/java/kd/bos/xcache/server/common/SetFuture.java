/*
 * Holds one value that one thread sets and others wait for. set stores it once under the lock and
 * signals the condition, get blocks until it is stored, and getDirct reads without waiting,
 * returning null before set.
 */
package kd.bos.xcache.server.common;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * set to Future.
 *
 * @param <T> type.
 */
public class SetFuture<T> {

    private T item;
    private boolean hasValue = false;
    private final Lock lock = new ReentrantLock();
    private final Condition itemAvailable = lock.newCondition();

    public void set(T newItem) {
        this.lock.lock();
        try {
            // A second set throws even when the first value was null, because hasValue, not the
            // item, marks the value as set.
            if (this.hasValue) {
                throw new IllegalStateException("Value has already been set: " + (this.item == null ? null : this.item.getClass())
                    + " new item: " + (newItem == null ? null : newItem.getClass()));
            }
            this.item = newItem;
            this.hasValue = true;
            this.itemAvailable.signal();
        } finally {
            this.lock.unlock();
        }
    }

    public T get() throws InterruptedException {
        this.lock.lock();
        try {
            // The loop rechecks hasValue after each wake-up, so a spurious wake-up cannot return
            // before set.
            while (!this.hasValue) {
                this.itemAvailable.await();
            }
            return this.item;
        } finally {
            this.lock.unlock();
        }
    }

    public T getDirct() {
        this.lock.lock();
        try {
            return this.item;
        } finally {
            this.lock.unlock();
        }
    }

}
