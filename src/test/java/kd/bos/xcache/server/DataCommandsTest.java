/*
 * Runs the string, counter, key, expiry, hash, list and set commands through one shared client
 * against a server split into four partitions. Each test begins from an empty store because
 * FLUSHALL runs before it. Replies are checked as the decoded values: strings, longs, lists, null,
 * or an error whose message must begin with a given prefix.
 */
package kd.bos.xcache.server;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import kd.bos.xcache.server.RespClient.ErrorReply;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The data commands against a server with four partitions.
 */
class DataCommandsTest {

    /**
     * Shared by every test in the class; started once and closed after all of them.
     */
    private static TestServer server;
    private static RespClient client;

    @BeforeAll
    static void start() throws Exception {
        // Four partitions, so the multi-key commands here cover keys held in different partitions.
        server = new TestServer("xcache.partition_size", 4);
        client = server.client();
    }

    @AfterAll
    static void stop() throws Exception {
        client.close();
        server.close();
    }

    /**
     * Empties the store before each test so no test sees keys left by another.
     */
    @BeforeEach
    void flush() throws Exception {
        assertEquals("OK", client.call("FLUSHALL"));
    }

    /**
     * Passes only for an error reply whose message starts with the prefix; the reply itself
     * becomes the failure message.
     */
    static void assertError(String prefix, Object reply) {
        assertTrue(reply instanceof ErrorReply && ((ErrorReply) reply).message.startsWith(prefix), String.valueOf(reply));
    }

    @Test
    void strings() throws Exception {
        // A missing key reads as null.
        assertNull(client.call("GET", "s"));
        assertEquals("OK", client.call("SET", "s", "hello"));
        assertEquals("hello", client.call("GET", "s"));
        // Counts the bytes of "hello", so 5.
        assertEquals(5L, client.call("STRLEN", "s"));
        // A numeric-looking value that is not canonical keeps its bytes.
        assertEquals("OK", client.call("SET", "n", "007"));
        assertEquals("007", client.call("GET", "n"));
        assertEquals("OK", client.call("SETEX", "e", 100, "v"));
        assertEquals("v", client.call("GET", "e"));
        // Zero and negative seconds are both refused.
        assertError("ERR invalid expire time in 'setex'", client.call("SETEX", "e", 0, "v"));
        assertError("ERR invalid expire time in 'setex'", client.call("SETEX", "e", -1, "v"));
    }

    @Test
    void counters() throws Exception {
        // A missing key counts from 0: INCR gives 1, +10 gives 11, DECR gives 10, and DECRBY 15
        // gives -5.
        assertEquals(1L, client.call("INCR", "c"));
        assertEquals(11L, client.call("INCRBY", "c", 10));
        assertEquals(10L, client.call("DECR", "c"));
        assertEquals(-5L, client.call("DECRBY", "c", 15));
        // The counter reads back as decimal text, and STRLEN counts the sign, so "-5" has length
        // 2.
        assertEquals("-5", client.call("GET", "c"));
        assertEquals(2L, client.call("STRLEN", "c"));
        assertEquals("OK", client.call("SET", "max", Long.MAX_VALUE));
        // INCR past Long.MAX_VALUE fails and leaves the stored value as it was.
        assertError("ERR increment or decrement would overflow", client.call("INCR", "max"));
        assertEquals(String.valueOf(Long.MAX_VALUE), client.call("GET", "max"));
        assertEquals("OK", client.call("SET", "text", "abc"));
        // Text that is not an integer, a hash key and a non-integer increment each give a
        // different error.
        assertError("ERR value is not an integer", client.call("INCR", "text"));
        assertEquals(1L, client.call("HSET", "h", "f", "v"));
        assertError("WRONGTYPE", client.call("INCR", "h"));
        assertError("ERR value of increment is not an integer", client.call("INCRBY", "c", "x"));
    }

    @Test
    void keysAcrossPartitions() throws Exception {
        // Twenty string keys plus one list make 21 keys spread over the partitions.
        for (int i = 0; i < 20; i++) {
            client.call("SET", "key" + i, i);
        }
        client.call("RPUSH", "list", "a");
        assertEquals(21L, client.call("DBSIZE"));
        // The pattern key* matches the 20 string keys but not "list".
        assertEquals(20L, client.call("KEYSIZE", "key*"));
        // key1* matches key1 and key10 to key19, eleven names; compared as sets so the order does
        // not matter.
        assertEquals(new HashSet<>(asList("key1", "key10", "key11", "key12", "key13", "key14", "key15", "key16", "key17",
                "key18", "key19")), new HashSet<>((List<?>) client.call("KEYS", "key1*")));
        assertEquals(3L, client.call("EXISTS", "key1", "key2", "key3", "nokey"));
        assertEquals("list", client.call("TYPE", "list"));
        assertEquals("string", client.call("TYPE", "key1"));
        assertEquals("none", client.call("TYPE", "nokey"));
        // Thirteen names, of which 11 string keys and the list exist, so 12 are removed and 21 -
        // 12 = 9 remain.
        assertEquals(12L, client.call("DEL", "key0", "key1", "key2", "key3", "key4", "key5", "key6", "key7", "key8",
                "key9", "key10", "list", "nokey"));
        assertEquals(9L, client.call("DBSIZE"));
        assertEquals("OK", client.call("FLUSHALL"));
        assertEquals(0L, client.call("DBSIZE"));
        // KEYS on an empty store gives an empty array, not null.
        assertEquals(asList(), client.call("KEYS", "*"));
    }

    @Test
    void expiry() throws Exception {
        assertEquals("OK", client.call("SET", "k", "v"));
        assertEquals(1L, client.call("EXPIRE", "k", 100));
        // TTL reads back the full 100 seconds right after EXPIRE.
        assertEquals(100L, client.call("TTL", "k"));
        // EXPIREAT takes absolute Unix seconds, here fifty seconds from now.
        assertEquals(1L, client.call("EXPIREAT", "k", System.currentTimeMillis() / 1000 + 50));
        assertTrue((Long) client.call("TTL", "k") <= 50L);
        // EXPIRE on a missing key answers 0, and TTL answers -2 for a missing key.
        assertEquals(0L, client.call("EXPIRE", "nokey", 10));
        assertEquals(-2L, client.call("TTL", "nokey"));
        // A time already past removes the key at once.
        assertEquals(1L, client.call("EXPIRE", "k", -1));
        assertEquals(0L, client.call("EXISTS", "k"));

        // A one-second SETEX and a sleep of 1100 ms put these keys past their time.
        assertEquals("OK", client.call("SETEX", "short", 1, "v"));
        for (int i = 0; i < 3; i++) {
            client.call("SETEX", "cleared" + i, 1, "v");
        }
        Thread.sleep(1100);
        // An expired key already reads as missing to GET, TTL and EXISTS.
        assertNull(client.call("GET", "short"));
        assertEquals(-2L, client.call("TTL", "short"));
        assertEquals(0L, client.call("EXISTS", "short", "cleared0"));
        // ExpireCacheClearTask runs every 10 seconds and counts what CLEAR_EXPIRE removed.
        long deadline = System.currentTimeMillis() + 15_000;
        // (?s) lets .* span the lines of the INFO text, and [1-9] requires the counter to be at
        // least one; the loop gives up after fifteen seconds.
        while (!String.valueOf(client.call("INFO", "timer")).matches("(?s).*timer_clear_expire_cache:[1-9].*")) {
            assertTrue(System.currentTimeMillis() < deadline, "expired keys were not cleared");
            Thread.sleep(200);
        }
    }

    @Test
    void hashes() throws Exception {
        // Both fields are new, so 2.
        assertEquals(2L, client.call("HSET", "h", "f1", "v1", "f2", "v2"));
        // Only new fields count.
        assertEquals(1L, client.call("HSET", "h", "f1", "x", "f3", "v3"));
        // f1 already exists, so nothing is added and the answer is 0.
        assertEquals(0L, client.call("HSET", "h", "f1", "y"));
        // HMSET answers OK rather than a count.
        assertEquals("OK", client.call("HMSET", "h", "f4", "v4", "f5", "v5"));
        assertEquals("y", client.call("HGET", "h", "f1"));
        assertNull(client.call("HGET", "h", "nofield"));
        // A missing field keeps its place in the reply as null.
        assertEquals(asList("y", null, "v3"), client.call("HMGET", "h", "f1", "nofield", "f3"));
        assertEquals(1L, client.call("HEXISTS", "h", "f2"));
        assertEquals(0L, client.call("HEXISTS", "h", "nofield"));
        assertEquals(5L, client.call("HLEN", "h"));
        // The length of "v2", so 2.
        assertEquals(2L, client.call("HSTRLEN", "h", "f2"));
        assertEquals(new HashSet<>(asList("f1", "f2", "f3", "f4", "f5")), new HashSet<>((List<?>) client.call("HKEYS", "h")));
        // HGETALL gives field and value pairs in one flat list, so five fields make ten entries,
        // and each value follows its field.
        List<?> all = (List<?>) client.call("HGETALL", "h");
        assertEquals(10, all.size());
        assertEquals("v4", all.get(all.indexOf("f4") + 1));
        // Only fields that existed are counted, so nofield adds nothing.
        assertEquals(1L, client.call("HDEL", "h", "f1", "nofield"));
        assertEquals(4L, client.call("HDEL", "h", "f2", "f3", "f4", "f5"));
        // Deleting the last field removes the key.
        assertEquals(0L, client.call("EXISTS", "h"));
        // A string key makes hash reads and hash writes alike fail with WRONGTYPE.
        client.call("SET", "s", "v");
        assertError("WRONGTYPE", client.call("HGET", "s", "f"));
        assertError("WRONGTYPE", client.call("HSET", "s", "f", "v"));
    }

    @Test
    void lists() throws Exception {
        // RPUSH answers the new length of the list.
        assertEquals(5L, client.call("RPUSH", "l", "a", "b", "c", "b", "d"));
        assertEquals(asList("a", "b", "c", "b", "d"), client.call("LRANGE", "l", 0, -1));
        // Negative indexes count from the end, so -2..-1 are the last two elements.
        assertEquals(asList("b", "d"), client.call("LRANGE", "l", -2, -1));
        assertEquals(asList("b", "c"), client.call("LRANGE", "l", 1, 2));
        // A start after the stop gives an empty list.
        assertEquals(asList(), client.call("LRANGE", "l", 3, 1));
        assertEquals(5L, client.call("LLEN", "l"));
        assertEquals("a", client.call("LINDEX", "l", 0));
        assertEquals("d", client.call("LINDEX", "l", -1));
        assertNull(client.call("LINDEX", "l", 10));
        assertEquals("OK", client.call("LSET", "l", 0, "A"));
        // An index out of range and a missing key give different errors.
        assertError("ERR index out of range", client.call("LSET", "l", 10, "x"));
        assertError("ERR no such key", client.call("LSET", "nolist", 0, "x"));
        // LINSERT answers the new length, accepts BEFORE and AFTER in any case, and answers -1
        // when the pivot is absent.
        assertEquals(6L, client.call("LINSERT", "l", "BEFORE", "c", "X"));
        assertEquals(7L, client.call("LINSERT", "l", "after", "c", "Y"));
        assertEquals(-1L, client.call("LINSERT", "l", "AFTER", "nopivot", "Z"));
        assertEquals(asList("A", "b", "X", "c", "Y", "b", "d"), client.call("LRANGE", "l", 0, -1));
        client.call("RPUSH", "l", "b");
        // Positive count removes from the head: A b X c Y b d b loses its first b.
        assertEquals(1L, client.call("LREM", "l", 1, "b"));
        assertEquals(asList("A", "X", "c", "Y", "b", "d", "b"), client.call("LRANGE", "l", 0, -1));
        // Negative count removes from the tail, so the last b goes.
        assertEquals(1L, client.call("LREM", "l", -1, "b"));
        assertEquals(asList("A", "X", "c", "Y", "b", "d"), client.call("LRANGE", "l", 0, -1));
        client.call("RPUSH", "l", "b", "b");
        // After two more b's, count 0 removes all three.
        assertEquals(3L, client.call("LREM", "l", 0, "b"));
        assertEquals(asList("A", "X", "c", "Y", "d"), client.call("LRANGE", "l", 0, -1));
        // A missing list has length 0.
        assertEquals(0L, client.call("LLEN", "nolist"));
    }

    @Test
    void sets() throws Exception {
        // Duplicates in one call count once, so a, b, c gives 3.
        assertEquals(3L, client.call("SADD", "st", "a", "b", "c", "a"));
        // a is already there, so only d counts.
        assertEquals(1L, client.call("SADD", "st", "a", "d"));
        // Only members that existed are counted.
        assertEquals(1L, client.call("SREM", "st", "a", "nomember"));
        assertEquals(new HashSet<>(asList("b", "c", "d")), new HashSet<>((List<?>) client.call("SMEMBERS", "st")));
        assertEquals(3L, client.call("SCARD", "st"));
        assertEquals("set", client.call("TYPE", "st"));
        assertEquals(2L, client.call("SREM", "st", "b", "c"));
        assertEquals("OK", client.call("FLUSHALL"));
        assertEquals(0L, client.call("EXISTS", "st"));
        // After FLUSHALL the set is gone and its size reads as 0.
        assertEquals(0L, client.call("SCARD", "st"));
    }
}
