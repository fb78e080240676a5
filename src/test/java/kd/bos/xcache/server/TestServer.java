package kd.bos.xcache.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.config.ServerPlatform;

/**
 * The real server started in-process on a free port, with settings that hold until it stops.
 */
public class TestServer implements AutoCloseable {

    private final List<String> settings = new ArrayList<>();
    private final Bootstrap bootstrap;
    private final int port;

    /**
     * Settings come as pairs of a property name and its value, e.g. "xcache.password", "secret".
     */
    public TestServer(Object... settings) throws InterruptedException {
        // Settings are set before Bootstrap starts, so the server sees them at startup. An odd
        // number of arguments fails on the last name with an index error.
        for (int i = 0; i < settings.length; i += 2) {
            ServerPlatform.setConfiguration((String) settings[i], settings[i + 1]);
            this.settings.add((String) settings[i]);
        }
        // Port 0 lets the system pick a free port. The actual port is read only after start.
        bootstrap = new Bootstrap(0);
        bootstrap.start();
        port = bootstrap.getPort();
    }

    public int port() {
        return port;
    }

    public RespClient client() throws IOException {
        return new RespClient(port);
    }

    @Override
    public void close() {
        bootstrap.stop();
        // Cleared after stop so these settings do not carry over to the next server in the same
        // JVM.
        settings.forEach(ServerPlatform::clearConfiguration);
    }
}
