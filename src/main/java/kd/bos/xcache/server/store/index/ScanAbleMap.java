/*
 * Extends HashMap with a Redis-style cursor scan that reads the map's private bucket array and
 * each node's next link through reflection. A scan visits buckets in reverse-binary order starting
 * at the cursor, collects entries that pass a filter, maps their values, and returns the next
 * cursor, where 0 means the whole table has been covered.
 */
package kd.bos.xcache.server.store.index;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.xcache.server.exception.UnExceptedException;

import org.apache.commons.lang3.tuple.Pair;

public class ScanAbleMap<K, V> extends HashMap<K, V> {

    public static final int INT_BITS_SIZE = Integer.SIZE;

    public static final int INT_MASK = -1;

    private static final Field HASH_MAP_TABLE_FIELD;

    private static final Field HASH_MAP_NODE_NEXT_FIELD;

    static {
        // Both fields are looked up once when the class loads; a failure here stops class
        // initialization with UnExceptedException.
        try {
            HASH_MAP_TABLE_FIELD = HashMap.class.getDeclaredField("table");
            HASH_MAP_TABLE_FIELD.setAccessible(true);
            Class<?> nodeClass = Class.forName("java.util.HashMap$Node");
            HASH_MAP_NODE_NEXT_FIELD = nodeClass.getDeclaredField("next");
            HASH_MAP_NODE_NEXT_FIELD.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new UnExceptedException(e, String.format("Error occurred when get field of hashmap: %s", e.getMessage()));
        }
    }

    // Walks the internal bucket table from the cursor, returning matching entries and the next cursor (0 when finished).
    public <R> Pair<Integer, List<Pair<K, R>>> scan(int cursor, int count, Predicate<V> valueFilter, Function<V, R> mapper) {
        try {
            Object[] table = (Object[]) HASH_MAP_TABLE_FIELD.get(this);
            // The table is null until the first insert; each of these cases returns cursor 0 with
            // an empty list, which a caller reads as a finished scan.
            if (table == null || table.length == 0 || count <= 0 || cursor < 0) {
                return Pair.of(0, Collections.emptyList());
            }
            // Caps work at ten steps per requested entry, counting each chained node and each
            // bucket, so a sparse or mostly filtered table still returns promptly, possibly with
            // fewer than count entries; count 5 allows 50 steps.
            long maxLoop = count * 10;
            int bucketSize = table.length;
            // Table length is a power of two, so masking keeps a cursor taken from a larger table
            // inside this one; with 16 buckets, cursor 21 becomes 5.
            cursor = cursor & bucketSize - 1;
            List<Pair<K, R>> result = new LinkedList<>();
            do {
                Object node = table[cursor];
                // A whole bucket chain is always taken, so the result can exceed count when
                // several matches share a bucket.
                while (node != null) {
                    Map.Entry<K, V> entry = (Map.Entry<K, V>) node;
                    if (valueFilter.test(entry.getValue())) {
                        result.add(Pair.of(entry.getKey(), mapper.apply(entry.getValue())));
                        count -= 1;
                    }
                    node = HASH_MAP_NODE_NEXT_FIELD.get(node);
                    maxLoop -= 1L;
                }
                maxLoop -= 1L;
                cursor = nextBucket(bucketSize, cursor);
            } while (count > 0 && cursor != 0 && maxLoop > 0);
            return Pair.of(cursor, result);
        } catch (ReflectiveOperationException e) {
            throw new UnExceptedException(e, String.format("Error occurred when access field of hashmap: %s", e.getMessage()));
        }
    }

    // Reverse-binary increment of the cursor, so a scan stays consistent when the table is resized.
    private int nextBucket(int bucketSize, int cursor) {
        // Setting every bit above the mask makes the increment of the reversed value carry out
        // past the table's bits; with 8 buckets the cursor runs 0, 4, 2, 6, 1, 5, 3, 7 and then
        // back to 0.
        cursor |= ~(bucketSize - 1);
        cursor = rev(cursor);
        cursor++;
        cursor = rev(cursor);
        return cursor;
    }

    // Reverses the bit order of an int.
    private static int rev(int v) {
        // Swaps ever smaller halves, 16, 8, 4, 2 and 1 bits wide, using masks derived from all
        // ones; for example rev(1) is Integer.MIN_VALUE.
        int s = INT_BITS_SIZE, mask = INT_MASK;
        while ((s >>= 1) > 0) {
            mask ^= (mask << s);
            v = (v >> s & mask) | (v << s & ~mask);
        }
        return v;
    }
}
