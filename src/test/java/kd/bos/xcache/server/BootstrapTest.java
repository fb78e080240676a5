package kd.bos.xcache.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.ConnectException;

import org.junit.jupiter.api.Test;

class BootstrapTest {

    @Test
    void startAnswersPingAndSetGetThenStops() throws Exception {
        int port;
        try (TestServer server = new TestServer(); RespClient client = server.client()) {
            port = server.port();
            assertEquals("PONG", client.call("PING"));
            assertEquals("OK", client.call("SET", "k", "v"));
            assertEquals("v", client.call("GET", "k"));
        }
        Thread.sleep(500);
        assertThrows(ConnectException.class, () -> new RespClient(port).close());
    }
}
