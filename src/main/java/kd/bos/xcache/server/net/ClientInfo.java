package kd.bos.xcache.server.net;

/**
 * Address a command came in on; LOCAL stands for commands the server runs itself.
 */
public class ClientInfo {

    /**
     * Host "local" and port 0 mark commands with no socket behind them.
     */
    public static final ClientInfo LOCAL = new ClientInfo("local", 0);

    private final String host;
    private final int port;

    public ClientInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
