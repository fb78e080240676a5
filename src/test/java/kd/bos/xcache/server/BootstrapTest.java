/*
 * Checks that an embedded server answers and then truly stops listening, and that MainStarter
 * takes its port and password from a properties file while a system property overrides the file.
 * Both tests find out whether the server is up by whether a plain connection to its port can be
 * opened.
 */
package kd.bos.xcache.server;

import static kd.bos.xcache.server.DataCommandsTest.assertError;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.xcache.server.config.ServerPlatform;

import org.junit.jupiter.api.Test;

/**
 * Starting the server, embedded or from MainStarter with a properties file.
 */
class BootstrapTest {

    @Test
    void startAnswersPingAndSetGetThenStops() throws Exception {
        // Declared outside the try so the port can still be probed once the server is closed.
        int port;
        try (TestServer server = new TestServer(); RespClient client = server.client()) {
            port = server.port();
            assertEquals("PONG", client.call("PING"));
            assertEquals("OK", client.call("SET", "k", "v"));
            assertEquals("v", client.call("GET", "k"));
        }
        // Polls every 100 ms until a connection is refused; if i reaches 50 (about five seconds)
        // the test fails.
        for (int i = 0; connects(port); i++) {
            assertTrue(i < 50, "still listening after stop");
            Thread.sleep(100);
        }
    }

    @Test
    void mainStarterReadsThePropertiesFileAndSystemPropertiesWin() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; the socket is closed at once so the server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path file = Files.createTempFile("xcache", ".properties");
        Files.write(file, ("server_port=" + port + "\npassword=filepw\n").getBytes(StandardCharsets.UTF_8));
        // The file says filepw and the system property says syspw; the AUTH calls below expect
        // only syspw to work.
        System.setProperty("xcache.password", "syspw");
        try {
            // MainStarter runs on its own daemon thread so the test thread stays free to poll the
            // port, and the thread cannot keep the JVM alive.
            Thread main = new Thread(() -> {
                try {
                    MainStarter.main(new String[] {file.toString()});
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            main.setDaemon(true);
            main.start();
            for (int i = 0; !connects(port); i++) {
                assertTrue(i < 100, "not listening on the port of the file");
                Thread.sleep(100);
            }
            try (RespClient client = new RespClient(port)) {
                assertError("NOAUTH", client.call("PING"));
                assertError("ERR invalid password", client.call("AUTH", "filepw"));
                assertEquals("OK", client.call("AUTH", "syspw"));
                assertEquals("PONG", client.call("PING"));
            }
        } finally {
            // Undoes the property and the file content this run set up, so later servers in the
            // same JVM do not start with them.
            System.clearProperty("xcache.password");
            ServerPlatform.setPropertiesFileContent(null);
            Files.delete(file);
        }
    }

    /**
     * A connection that opens counts as listening and is closed straight away; any IOException
     * counts as not listening.
     */
    private static boolean connects(int port) {
        try (RespClient ignored = new RespClient(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
