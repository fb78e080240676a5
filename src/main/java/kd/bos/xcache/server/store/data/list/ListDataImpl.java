/*
 * Stores a cache list's elements in a LinkedList and keeps a running memory tally in the volatile
 * memory field, which starts at the object's own size. Methods that store elements (set, addLast,
 * insert) raise the tally by each element's memSize. Methods that drop elements lower it and
 * release them through the private release helper. Negative indexes count from the tail via
 * calculateIndex. The insert and remove paths also release the pivot or match value the caller
 * passes in, so the caller hands those over.
 */
package kd.bos.xcache.server.store.data.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.util.MemoryCalculator;

public class ListDataImpl implements ListData {
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(ListDataImpl.class);
    /**
     * range results longer than this many elements go into a LinkedList instead of a presized
     * ArrayList.
     */
    public static final int ARRAY_SIZE_THRESHOLD = 64;
    private List<BufferString> delegate = new LinkedList<>();
    /**
     * Updates memory atomically without a separate AtomicInteger; the updater finds the field by
     * name, so it must stay a volatile int called memory.
     */
    private static AtomicIntegerFieldUpdater<ListDataImpl> memoryUpdater = AtomicIntegerFieldUpdater.newUpdater(ListDataImpl.class, "memory");
    protected volatile int memory = OBJECT_MEMORY;

    ListDataImpl() {
    }

    @Override
    public long size() {
        return delegate.size();
    }

    @Override
    public BufferString get(long index) {
        int size = delegate.size();
        long calculatedIndex = calculateIndex(index, size);
        // Out-of-range indexes give null rather than an exception; for example, -6 on a list of 5
        // resolves to -1.
        if (calculatedIndex >= 0 && calculatedIndex < size) {
            return delegate.get((int) calculatedIndex);
        }
        return null;
    }

    /**
     * A negative index becomes index + size, so -1 with size 5 gives 4; the result can still be
     * negative or past the end, so callers check it.
     */
    private static long calculateIndex(long index, long size) {
        return index >= 0 ? index : index + size;
    }

    @Override
    public void set(long index, BufferString value) throws IndexOutOfBoundsException {
        int size = delegate.size();
        long calculatedIndex = calculateIndex(index, size);
        if (calculatedIndex >= 0 && calculatedIndex < size) {
            // The replaced element's size is subtracted and the element released before the new
            // value's size is added, so the tally matches what is stored.
            BufferString oldValue = delegate.set((int) calculatedIndex, value);
            release(oldValue);
            increaseMemory(value.memSize());
        } else {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }
    }

    private String outOfBoundsMsg(long index, long size) {
        return String.format("index: %s, size: %s", index, size);
    }

    @Override
    public void addLast(List<BufferString> values) {
        delegate.addAll(values);
        // All sizes are summed first and then added in one atomic update.
        int increasedMemory = values.stream().mapToInt(BufferString::memSize).sum();
        increaseMemory(increasedMemory);
    }

    @Override
    public boolean insertAfter(BufferString pivot, BufferString value)  {
        return insert(pivot, value, true);
    }

    @Override
    public boolean insertBefore(BufferString pivot, BufferString value) {
        return insert(pivot, value, false);
    }

    @Override
    public List<BufferString> range(long start, long stop) {
        int size = delegate.size();
        start = calculateIndex(start, size);
        stop = calculateIndex(stop, size);
        // Clamps to the list bounds after resolving negatives: with size 5, range(-3, 10) resolves
        // to 2 and 10, stop is clamped to 4, and three elements come back.
        start = start < 0 ? 0 : start;
        stop = stop > size - 1 ? size - 1 : stop;
        // This also covers an empty list, where stop clamps to -1; the empty result cannot be
        // modified.
        if (start > stop) {
            return Collections.emptyList();
        }
        long count = stop - start + 1;
        List<BufferString> result = count > ARRAY_SIZE_THRESHOLD ? new LinkedList<>() : new ArrayList<>((int)count);
        // Walking one iterator from start avoids an indexed lookup per element, which costs linear
        // time on a LinkedList.
        ListIterator<BufferString> iterator = delegate.listIterator((int) start);
        while (count-- > 0) {
            result.add(iterator.next());
        }
        return result;
    }

    @Override
    public int remove(BufferString value) {
        // Passing the size as the count lets every matching element be removed.
        return remove(delegate.listIterator(), value, delegate.size());
    }

    @Override
    public int removeFromFirst(BufferString value, long count) {
        return remove(delegate.listIterator(), value, count);
    }

    @Override
    public int removeFromLast(BufferString value, long count) {
        // The iterator starts past the last element and DescendingIterator walks it backwards, so
        // the matches nearest the tail are removed first.
        return remove(reverse(delegate.listIterator(delegate.size())), value, count);
    }

    @Override
    public int memSize() {
        return memory;
    }

    @Override
    public void release() {
        // Each element is unlinked before it is released, so the list ends empty and the tally
        // drops by every element's size.
        Iterator<BufferString> iterator = delegate.listIterator();
        while (iterator.hasNext()) {
            BufferString value = iterator.next();
            iterator.remove();
            release(value);
        }
    }

    private boolean insert(BufferString pivot, BufferString value, boolean after) {
        ListIterator<BufferString> iterator = delegate.listIterator();
        boolean found = false;
        while (iterator.hasNext()) {
            BufferString each = iterator.next();
            // Only the first element equal to the pivot is used.
            if (each.equals(pivot)) {
                if (after) {
                    iterator.add(value);
                } else {
                    // previousIndex is the pivot's position, so inserting there shifts the pivot
                    // right; this changes the list outside the iterator, and the loop breaks at
                    // once, so the iterator is not used again.
                    delegate.add(iterator.previousIndex(), value);
                }
                increaseMemory(value.memSize());
                found = true;
                break;
            }
        }
        // The pivot is released whether or not a match was found.
        pivot.release();
        return found;
    }

    private static <E> Iterator<E> reverse(final ListIterator<E> iterator) {
        return new DescendingIterator<>(iterator);
    }

    /**
     * Turns a ListIterator into a backward Iterator so the shared remove loop can scan from the
     * tail; remove deletes the element that previous last returned.
     */
    private static class DescendingIterator<E> implements Iterator<E> {
        private final ListIterator<E> itr;

        public DescendingIterator(ListIterator<E> itr) { this.itr = itr; }

        public boolean hasNext() { return itr.hasPrevious(); }

        public E next() { return itr.previous(); }

        public void remove() { itr.remove(); }
    }

    /**
     * Removes up to count elements equal to value in iterator order, releasing each one and
     * finally the probe. For a,b,a,a with count 2 from the front, it removes the first two a's and
     * returns 2. A count of zero or less removes nothing.
     */
    private int remove(Iterator<BufferString> iterator, BufferString value, long count) {
        int removedCount = 0;
        while (removedCount < count && iterator.hasNext()) {
            BufferString each = iterator.next();
            if (each.equals(value)) {
                iterator.remove();

                ++removedCount;
                release(each);
            }
        }
        value.release();

        return removedCount;
    }

    private void increaseMemory(int value) {
        memoryUpdater.addAndGet(this, value);
    }

    private void decreaseMemory(int value) {
        memoryUpdater.addAndGet(this, -value);
    }

    private void release(BufferString value) {
        decreaseMemory(value.memSize());
        value.release();
    }
}
