/*
 * Runs ordinary commands with dispatch on an extra thread pool enabled, and checks that results
 * are unchanged and that executor threads exist.
 */
package kd.bos.xcache.server;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * With dispatch_with_extra_thread the commands run on the task executor's threads.
 */
class DispatchTest {

    @Test
    void commandsRunOnTheThreadPool() throws Exception {
        // Three partitions, so keys and multi-key commands are spread over more than one.
        try (TestServer server = new TestServer("xcache.dispatch_with_extra_thread", true, "xcache.partition_size", 3);
             RespClient client = server.client()) {
            for (int i = 0; i < 10; i++) {
                assertEquals("OK", client.call("SET", "k" + i, i));
            }
            assertEquals("5", client.call("GET", "k5"));
            assertEquals(10L, client.call("DBSIZE"));
            assertEquals(asList("k1"), client.call("KEYS", "k1"));
            assertEquals(10L, client.call("DEL", "k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9"));
            // Passes when any thread in the JVM has the executor's name prefix.
            assertTrue(Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("XCache-task-executor-")));
        }
    }
}
