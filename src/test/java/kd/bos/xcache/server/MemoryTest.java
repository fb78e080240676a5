/*
 * Checks the allocator numbers that INFO memory reports. One test stores 1 MiB values until the
 * allocator runs out and evicts, another stores and deletes a 20 MiB value, and the last repeats
 * requests that fail or are refused. Each compares used memory against the limit or against an
 * earlier reading.
 */
package kd.bos.xcache.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The allocator is held to its limit and evicts on running out; large replies are written whole,
 * and their memory goes back on DEL; requests that fail or are refused give theirs back.
 */
class MemoryTest {

    private static final int MB = 1024 * 1024;

    /**
     * Scans the INFO memory lines for "name:value" and parses the number after the colon; a
     * missing name fails the test with that name.
     */
    static long memoryInfo(RespClient client, String name) throws Exception {
        for (String line : ((String) client.call("INFO", "memory")).split("\n")) {
            if (line.startsWith(name + ":")) {
                return Long.parseLong(line.substring(name.length() + 1));
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void allocatorLimitEvictsAndKeepsAnswering() throws Exception {
        // A one percent capacity and a single partition keep the limit small, with every key in
        // one store.
        try (TestServer server = new TestServer("xcache.allocator_capacity_percent", 1, "xcache.partition_size", 1);
             RespClient client = server.client()) {
            long max = memoryInfo(client, "allocator_max_memory");
            char[] chars = new char[MB];
            Arrays.fill(chars, 'v');
            String value = new String(chars);
            int stored = 0;
            // Stores 1 MiB values until the out-of-memory counter leaves zero. The bound stops a
            // run that never reaches the limit: with a 40 MiB limit the test fails once stored
            // reaches 130.
            while (memoryInfo(client, "allocator_out_of_memory") == 0) {
                assertEquals("OK", client.call("SET", "key" + stored, value));
                assertTrue(++stored < 3 * max / MB + 10, "the limit was never reached");
            }
            // Used memory stays within the limit, and fewer keys than were stored remain, so some
            // were evicted; KEYS must agree with DBSIZE.
            assertTrue(memoryInfo(client, "allocator_used_memory") <= max);
            long size = (Long) client.call("DBSIZE");
            assertTrue(size > 0 && size < stored, "dbsize " + size);
            assertEquals(size, ((List<?>) client.call("KEYS", "*")).size());
            // The least recently used key is the first to go.
            assertNull(client.call("GET", "key0"));
            // The last key stored survives.
            assertEquals(value, client.call("GET", "key" + (stored - 1)));
        }
    }

    @Test
    void valueLargerThanEightMegabytesComesBackWhole() throws Exception {
        // A 20 MiB value of repeating a to z.
        try (TestServer server = new TestServer(); RespClient client = server.client()) {
            StringBuilder sb = new StringBuilder(20 * MB);
            for (int i = 0; i < 20 * MB; i++) {
                sb.append((char) ('a' + i % 26));
            }
            String value = sb.toString();
            long before = memoryInfo(client, "allocator_used_memory");
            assertEquals("OK", client.call("SET", "big", value));
            long stored = memoryInfo(client, "allocator_used_memory");
            // Storing must raise used memory by at least the value's length, and DEL must bring it
            // down by at least as much.
            assertTrue(stored >= before + value.length(), before + " then " + stored);
            assertEquals((long) value.length(), client.call("STRLEN", "big"));
            assertEquals(value, client.call("GET", "big"));
            assertEquals(1L, client.call("DEL", "big"));
            assertTrue(memoryInfo(client, "allocator_used_memory") <= stored - value.length());
        }
    }

    @Test
    void refusedAndFailedRequestsReleaseTheirBuffers() throws Exception {
        // The client authenticates, while stranger never does, so its requests are refused.
        try (TestServer server = new TestServer("xcache.password", "secret".getBytes(StandardCharsets.UTF_8),
                "xcache.partition_size", 1);
             RespClient client = server.client(); RespClient stranger = server.client()) {
            assertEquals("OK", client.call("AUTH", "secret"));
            char[] chars = new char[MB / 4];
            Arrays.fill(chars, 'v');
            String value = new String(chars);
            long before = 0;
            // Seventeen rounds; the baseline is read after the first round, so memory that round
            // keeps for reuse is already counted in it.
            for (int i = 0; i <= 16; i++) {
                // An early return in a handler, a failed parse and a refusal before AUTH.
                assertEquals(0L, client.call("SREM", "nokey", value));
                // The extra argument makes SET fail after its whole request has been read.
                assertEquals(RespClient.ErrorReply.class, client.call("SET", "k", value, "extra").getClass());
                assertEquals(RespClient.ErrorReply.class, stranger.call("SET", "k", value).getClass());
                if (i == 0) {
                    before = memoryInfo(client, "allocator_used_memory");
                }
            }
            // 16 rounds of three quarter-megabyte requests would hold 12 MiB; one 4 MiB chunk may
            // come and go.
            assertTrue(memoryInfo(client, "allocator_used_memory") - before <= 4 * MB);
        }
    }
}
