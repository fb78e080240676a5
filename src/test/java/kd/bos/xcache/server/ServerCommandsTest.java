/*
 * Drives the scan, memory, server, slow-log and error commands over the protocol against one
 * server and one connection shared by the whole class. The slow-log threshold of 0 microseconds
 * puts every command into the log, which slowLog depends on. Because the keyspace is shared, the
 * scan test flushes before counting keys, and slowLog resets the log before reading it. Error
 * replies are checked with assertError from DataCommandsTest.
 */
package kd.bos.xcache.server;

import static java.util.Arrays.asList;
import static kd.bos.xcache.server.DataCommandsTest.assertError;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scanning, memory usage, server commands, the slow log and the errors a client sees.
 */
class ServerCommandsTest {

    private static TestServer server;
    private static RespClient client;

    @BeforeAll
    static void start() throws Exception {
        server = new TestServer("xcache.partition_size", 4, "xcache.slowlog_log_slower_than_microseconds", 0L);
        client = server.client();
    }

    @AfterAll
    static void stop() throws Exception {
        client.close();
        server.close();
    }

    @Test
    void scanWalksEveryPartitionOnce() throws Exception {
        // After the flush exactly 51 keys exist: 50 strings and one hash.
        client.call("FLUSHALL");
        for (int i = 0; i < 50; i++) {
            client.call("SET", "key" + i, "v");
        }
        client.call("HSET", "hash", "f", "v");
        List<Object> seen = new ArrayList<>();
        String cursor = "0";
        int calls = 0;
        do {
            // Element 0 of each reply is the next cursor as a string and element 1 the batch of
            // keys; the loop ends when the cursor returns to "0".
            List<?> reply = (List<?>) client.call("SCAN", cursor, "COUNT", 7);
            cursor = (String) reply.get(0);
            seen.addAll((List<?>) reply.get(1));
            // The limit of 100 calls fails the test rather than looping forever if the cursor
            // never comes back to "0".
            assertTrue(++calls < 100);
        } while (!"0".equals(cursor));
        assertEquals(51, seen.size());
        // A set as large as the list shows that no key came back twice across the batches.
        assertEquals(51, new HashSet<>(seen).size());

        // TYPE is given here as "HASH" and below as "hash" in SCANDATA.
        assertEquals(asList("0", asList("hash")), client.call("SCAN", 0, "TYPE", "HASH", "COUNT", 1000));
        Set<Object> matched = new HashSet<>((List<?>) ((List<?>) client.call("SCAN", 0, "MATCH", "key4*", "COUNT", 1000)).get(1));
        // key4* matches key4 and key40 to key49, 11 keys, but not key14, so the pattern is matched
        // from the start of the name.
        assertEquals(new HashSet<>(asList("key4", "key40", "key41", "key42", "key43", "key44", "key45", "key46",
                "key47", "key48", "key49")), matched);
        // MEMORY acts as a minimum size: 1M matches none of these small keys, while 1 byte matches
        // all 51.
        assertEquals(asList("0", asList()), client.call("SCAN", 0, "MEMORY", "1M", "COUNT", 1000));
        assertEquals(51, ((List<?>) ((List<?>) client.call("SCAN", 0, "MEMORY", "1", "COUNT", 1000)).get(1)).size());
        assertError("ERR invalid MEMORY size", client.call("SCAN", 0, "MEMORY", "abc"));

        // Each SCANDATA entry is a list; for this hash its first two elements are both "hash", the
        // third equals MEMORY USAGE for the key, and the fourth is 1.
        List<?> data = (List<?>) ((List<?>) client.call("SCANDATA", 0, "TYPE", "hash", "COUNT", 1000)).get(1);
        List<?> hash = (List<?>) data.get(0);
        assertEquals(asList("hash", "hash"), hash.subList(0, 2));
        assertEquals(client.call("MEMORY", "USAGE", "hash"), hash.get(2));
        assertEquals(1L, hash.get(3));
    }

    @Test
    void memoryUsage() throws Exception {
        client.call("SET", "m", "value");
        // Usage must exceed 5, the byte length of "value".
        assertTrue((Long) client.call("MEMORY", "USAGE", "m") > 5L);
        assertEquals(client.call("MEMORY", "USAGE", "m"), client.call("MEMORY", "USAGE", "m", "SAMPLES", 5));
        // A missing key gets the nil reply, which RespClient returns as null.
        assertNull(client.call("MEMORY", "USAGE", "nokey"));
        assertError("ERR count must be positive or zero", client.call("MEMORY", "USAGE", "m", "SAMPLES", -1));
    }

    @Test
    void serverCommands() throws Exception {
        assertEquals("PONG", client.call("PING"));
        assertEquals("hello", client.call("PING", "hello"));
        // A separate connection keeps raw inline bytes away from the shared client.
        try (RespClient inline = server.client()) {
            inline.sendRaw("PING\r\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("PONG", inline.read());
        }
        String info = (String) client.call("INFO");
        assertTrue(info.contains("# Memory\n") && info.contains("# Server\n") && info.contains("# Timer\n"), info);
        assertTrue(info.contains("tcp_port:" + server.port() + "\n"), info);
        assertTrue(((String) client.call("INFO", "memory")).startsWith("# Memory\nallocator_max_memory:"));
        // An unknown section name gets the nil reply.
        assertNull(client.call("INFO", "nosection"));
        List<?> commands = (List<?>) client.call("COMMAND");
        // COMMAND lists subcommands under names such as "SLOWLOG GET" and leaves out RESET_MEMORY,
        // which is also refused as unknown below.
        assertTrue(commands.contains("GET") && commands.contains("SLOWLOG GET") && !commands.contains("RESET_MEMORY"));
        assertEquals("GET\nUsage\n    GET key\nSummary\n    Get the value of a key.\n", client.call("MAN", "get"));
        assertTrue(((String) client.call("MAN", "SLOWLOG", "GET")).startsWith("SLOWLOG GET\nUsage\n    SLOWLOG_GET "));
        // MAN on a command group without a subcommand returns only its syntax line.
        assertEquals("SLOWLOG subcommand [argument]", client.call("MAN", "slowlog"));
        assertError("ERR unknown command 'nosuch'", client.call("MAN", "nosuch"));
        assertError("ERR unknown command 'SLOWLOG FOO'", client.call("MAN", "SLOWLOG", "FOO"));
    }

    @Test
    void slowLog() throws Exception {
        assertEquals("OK", client.call("SLOWLOG", "RESET"));
        client.call("SET", "slow", "value");
        // The count is 2, for the RESET and the SET; LEN does not see itself, so a command enters
        // the log only after it has replied.
        assertEquals(2L, client.call("SLOWLOG", "LEN"));
        List<?> entries = (List<?>) client.call("SLOWLOG", "GET", 1);
        assertEquals(1, entries.size());
        List<?> entry = (List<?>) entries.get(0);
        // In an entry, element 3 holds the arguments and element 4 the client address; SLOWLOG GET
        // 1 returns the newest entry, here the LEN.
        assertEquals(asList("SLOWLOG", "LEN"), entry.get(3));
        assertEquals("127.0.0.1:" + client.localPort(), entry.get(4));
        List<?> all = (List<?>) client.call("SLOWLOG", "GET");
        // Newest first, the full log holds GET 1, LEN, SET and RESET, so index 2 is the SET.
        assertEquals(asList("SET", "slow", "value"), ((List<?>) all.get(2)).get(3));
        // Element 0 is the entry id, which falls from the newest entry to older ones.
        assertTrue((Long) ((List<?>) all.get(0)).get(0) > (Long) ((List<?>) all.get(1)).get(0));
    }

    @Test
    void errorsKeepTheConnectionUsable() throws Exception {
        // Each error gets a reply and leaves the connection open; the final PING shows it still
        // works.
        assertError("ERR unknown command 'foo'", client.call("foo", "bar"));
        assertError("ERR wrong number of arguments for 'get' command", client.call("GET"));
        assertError("ERR wrong number of arguments for 'get' command", client.call("GET", "a", "b"));
        assertError("ERR syntax error", client.call("LINSERT", "l", "MIDDLE", "a", "b"));
        assertError("ERR syntax error", client.call("SCAN", 0, "FOO", "bar"));
        assertError("ERR value of cursor is not an integer", client.call("SCAN", "x"));
        assertError("ERR 'SLOWLOG' needs a subcommand", client.call("SLOWLOG"));
        assertError("ERR unknown subcommand 'FOO' of 'SLOWLOG'", client.call("SLOWLOG", "FOO"));
        // These three names are refused over the protocol as unknown commands.
        assertError("ERR unknown command 'CLEAR_EXPIRE'", client.call("CLEAR_EXPIRE"));
        assertError("ERR unknown command 'RESET_MEMORY'", client.call("RESET_MEMORY", 50));
        assertError("ERR unknown command 'RESET_SIZE'", client.call("RESET_SIZE", 50));
        // No xcache.password is set for this server, so AUTH fails.
        assertError("ERR Client sent AUTH, but no password is set", client.call("AUTH", "pw"));
        assertEquals("PONG", client.call("PING"));
    }
}
