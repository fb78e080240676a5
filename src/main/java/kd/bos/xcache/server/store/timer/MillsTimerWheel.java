package kd.bos.xcache.server.store.timer;

import kd.bos.xcache.server.store.data.node.DLinkListDataNode;

/**
 * Hashed timer wheel of one-second buckets. A node links itself into the bucket of its expire
 * second; a bucket holds nodes of later rounds too, so advance fires only the nodes whose time has
 * come.
 */
public class MillsTimerWheel implements TimerWheel {

    private static final long TICK_MILLIS = 1000L;
    /**
     * A power of two, so tick & MASK picks the bucket; one round spans 1024 seconds.
     */
    private static final int WHEEL_SIZE = 1024;
    private static final int MASK = WHEEL_SIZE - 1;

    private final Bucket[] buckets = new Bucket[WHEEL_SIZE];
    private final ExpireListener listener;
    /**
     * Whole seconds since the epoch, up to which buckets have been visited.
     */
    private long currentTick;

    public MillsTimerWheel(long nowMillis, ExpireListener listener) {
        this.listener = listener;
        this.currentTick = nowMillis / TICK_MILLIS;
        for (int i = 0; i < WHEEL_SIZE; i++) {
            buckets[i] = new Bucket();
        }
    }

    /**
     * Visits the buckets from the last advanced second up to now, each at most once, and returns
     * how many nodes were handed to the listener.
     */
    @Override
    public synchronized int advance(long time) {
        long nowTick = time / TICK_MILLIS;
        int count = 0;
        // Starting no earlier than nowTick - MASK stops a long gap from visiting a bucket twice.
        // After 5000 idle seconds only the last 1024 ticks run, and these still cover every
        // bucket.
        for (long tick = Math.max(currentTick, nowTick - MASK); tick <= nowTick; tick++) {
            Bucket bucket = buckets[(int) (tick & MASK)];
            ExpireNode node = bucket.getNext();
            while (node != bucket) {
                // Read before the node is unlinked and handed on, so the walk keeps to this
                // bucket.
                ExpireNode next = node.getNext();
                // A node of a later round shares the bucket and stays.
                if (node.getExpireTime() <= time) {
                    node.unlink();
                    listener.expire(node);
                    count++;
                }
                node = next;
            }
        }
        // Never moves back, so an earlier time does not rewind the wheel.
        currentTick = Math.max(currentTick, nowTick);
        return count;
    }

    /**
     * A time already past goes to the current bucket, so the next advance fires it.
     */
    @Override
    public synchronized void schedule(ExpireNode node) {
        // For example, 1500 ms gives tick 1 and bucket 1. A tick 1024 seconds ahead lands in the
        // same bucket and waits there for its round.
        long tick = Math.max(node.getExpireTime() / TICK_MILLIS, currentTick);
        node.linkBefore(buckets[(int) (tick & MASK)]);
    }

    @Override
    public synchronized void reschedule(ExpireNode node) {
        cancel(node);
        schedule(node);
    }

    @Override
    public synchronized void cancel(ExpireNode node) {
        if (node.isLinked()) {
            node.unlink();
        }
    }

    private static final class Bucket extends DLinkListDataNode<ExpireNode> implements ExpireNode {

        @Override
        public long getExpireTime() {
            // A bucket is only a ring's sentinel; the largest time means it would never count as
            // expired.
            return Long.MAX_VALUE;
        }

        @Override
        public String keyInfo() {
            return "_BUCKET";
        }
    }
}
