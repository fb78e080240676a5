/*
 * Drives a partition's GlobalIndex and a MillsTimerWheel directly, without a server, after
 * ServerPlatform.init has run once. The index test fills a weight limit with 1024-byte values
 * while reading one key over and over, then checks which keys survive and that resetUsedMemory
 * frees memory. The wheel test schedules, cancels and reschedules expiry nodes and checks what
 * each advance fires and in what order.
 */
package kd.bos.xcache.server.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.store.basic.BinaryString;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.data.string.StringCache;
import kd.bos.xcache.server.store.index.ExpireCacheDataNode;
import kd.bos.xcache.server.store.index.GlobalIndex;
import kd.bos.xcache.server.store.timer.ExpireNode;
import kd.bos.xcache.server.store.timer.MillsTimerWheel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the commands rest on inside a partition: ARC eviction within the weight limit and the
 * timer wheel's firing.
 */
class StoreTest {

    @BeforeAll
    static void init() {
        ServerPlatform.init();
    }

    private static Key key(String name) {
        return Key.of(BinaryString.of(name));
    }

    private static CacheObject value(int size) {
        // A zero-filled buffer of the given byte size, so each value's size is known.
        return StringCache.of(BufferString.wrap(new byte[size]));
    }

    @Test
    void arcEvictionKeepsThePartitionWithinItsWeight() {
        // 100 KiB, 102,400 bytes; each value's 1024-byte payload comes with some overhead, so
        // fewer than 100 entries fit, as the size check below expects.
        long max = 100 * 1024;
        GlobalIndex index = GlobalIndex.newIndex(max);
        for (int i = 0; i < 50; i++) {
            index.put(key("k" + i), value(1024));
            // A key read twice moves to the frequent list and outlives the ones read once.
            index.find(key("k0"));
            assertTrue(index.usedMemory() <= max, "used " + index.usedMemory());
        }
        for (int i = 50; i < 300; i++) {
            index.put(key("k" + i), value(1024));
            index.find(key("k0"));
            assertTrue(index.usedMemory() <= max, "used " + index.usedMemory());
        }
        assertNotNull(index.find(key("k0")));
        // k1 was put once and never read, so it is gone, while the repeatedly read k0 and the
        // newest key k299 remain.
        assertNull(index.find(key("k1")));
        assertNotNull(index.find(key("k299")));
        long size = index.size();
        assertTrue(size < 100, "size " + size);
        // allKeys("*") must agree with size, so the index and the key listing stay consistent
        // after eviction.
        assertEquals(size, index.allKeys("*").size());

        long before = index.usedMemory();
        long freed = index.resetUsedMemory(50);
        // With an argument of 50, at least half of the memory in use is expected to be freed,
        // leaving no more than half, and some keys are dropped.
        assertTrue(freed >= before / 2 && index.usedMemory() <= before / 2, freed + " of " + before);
        assertTrue(index.size() < size);
    }

    @Test
    void timerWheelFiresOnlyWhatIsDue() {
        List<String> fired = new ArrayList<>();
        // The wheel starts at time 0, and its callback records the keyInfo of every node it fires,
        // in order.
        MillsTimerWheel wheel = new MillsTimerWheel(0, node -> fired.add(node.keyInfo()));
        ExpireNode soon = node("soon", 1_500);
        // Same bucket as "soon", one round of the wheel later.
        ExpireNode nextRound = node("nextRound", 1_024_000 + 1_500);
        ExpireNode cancelled = node("cancelled", 1_200);
        ExpireNode moved = node("moved", 1_300);
        wheel.schedule(soon);
        wheel.schedule(nextRound);
        wheel.schedule(cancelled);
        wheel.schedule(moved);
        // The cancelled node is never fired by any advance below.
        wheel.cancel(cancelled);
        ((ExpireCacheDataNode) moved).setExpireTime(5_000);
        wheel.reschedule(moved);

        // advance returns how many nodes fired. At 1,000 nothing is due yet; at 2,000 only "soon"
        // (1,500) fires, since "moved" now waits for 5,000.
        assertEquals(0, wheel.advance(1_000));
        assertEquals(1, wheel.advance(2_000));
        // Advancing to the same time again fires nothing, so a fired node is not fired twice.
        assertEquals(0, wheel.advance(2_000));
        assertEquals(1, wheel.advance(6_000));
        // "nextRound", due at 1,025,500, fires only once the wheel has passed that time.
        assertEquals(1, wheel.advance(3_000_000));
        assertEquals(Arrays.asList("soon", "moved", "nextRound"), fired);
        // A time already past fires on the next advance.
        wheel.schedule(node("late", 10));
        assertEquals(1, wheel.advance(3_000_001));
    }

    private static ExpireNode node(String name, long expireTime) {
        // Each node carries a one-byte value.
        return new ExpireCacheDataNode<>(key(name), value(1), expireTime);
    }
}
