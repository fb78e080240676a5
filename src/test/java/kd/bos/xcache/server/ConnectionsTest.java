/*
 * Exercises the connection rules: a password that must be given with AUTH before other commands,
 * QUIT, a limit on open clients, and closing of idle clients. Each test starts its own server with
 * one setting changed, passed to TestServer as a name and value. A closed connection is recognised
 * by a read that fails with end of stream or a socket error.
 */
package kd.bos.xcache.server;

import static kd.bos.xcache.server.DataCommandsTest.assertError;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Password, QUIT, the connection limit and the read idle timeout.
 */
class ConnectionsTest {

    @Test
    void authIsRequiredWhenPasswordIsSet() throws Exception {
        // The password setting is passed as UTF-8 bytes.
        try (TestServer server = new TestServer("xcache.password", "secret".getBytes(StandardCharsets.UTF_8));
             RespClient client = server.client()) {
            // Before a good AUTH both reads and writes are refused with NOAUTH.
            assertError("NOAUTH Authentication required", client.call("GET", "k"));
            assertError("ERR invalid password", client.call("AUTH", "wrong"));
            assertError("NOAUTH Authentication required", client.call("SET", "k", "v"));
            assertEquals("OK", client.call("AUTH", "secret"));
            assertEquals("OK", client.call("SET", "k", "v"));
            assertEquals("v", client.call("GET", "k"));
            // A failed AUTH drops the earlier one.
            assertError("ERR invalid password", client.call("AUTH", "wrong"));
            assertError("NOAUTH Authentication required", client.call("GET", "k"));
            // QUIT still answers OK, and then the server closes the connection, which the
            // following read shows.
            assertEquals("OK", client.call("QUIT"));
            assertClosed(client);
        }
    }

    @Test
    void clientOverTheLimitIsRefused() throws Exception {
        // With a limit of one, the second client gets the error without sending anything, is
        // closed, and the first client keeps working.
        try (TestServer server = new TestServer("xcache.max_connections", 1); RespClient first = server.client()) {
            assertEquals("PONG", first.call("PING"));
            try (RespClient second = server.client()) {
                assertError("ERR max number of clients reached", second.read());
                assertClosed(second);
            }
            assertEquals("PONG", first.call("PING"));
        }
    }

    @Test
    void idleClientIsClosed() throws Exception {
        // One-second read idle limit; after PING the client sends nothing.
        try (TestServer server = new TestServer("xcache.max_connection_read_idle_seconds", 1);
             RespClient client = server.client()) {
            assertEquals("PONG", client.call("PING"));
            long start = System.currentTimeMillis();
            assertClosed(client);
            // At least 500 ms must pass, so the close came from waiting idle and not at once.
            assertTrue(System.currentTimeMillis() - start >= 500);
        }
    }

    /**
     * End of stream or a reset both count as closed; any other IOException fails the test.
     */
    static void assertClosed(RespClient client) {
        IOException e = assertThrows(IOException.class, client::read);
        assertTrue(e instanceof EOFException || e instanceof SocketException, e.toString());
    }
}
