/*
 * Speaks RESP to the server over a loopback socket. send encodes every argument with
 * String.valueOf as a UTF-8 bulk string inside one array frame and writes it in a single flushed
 * write. read parses exactly one reply, recursing into arrays. call pairs the two, so replies are
 * consumed in the order commands were sent, while sendRaw and read used separately allow inline
 * commands or several sends before reading.
 */
package kd.bos.xcache.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Minimal RESP client for the tests: commands go out as arrays of bulk strings, and a reply comes
 * back as String, Long, List, null or ErrorReply.
 */
public class RespClient implements Closeable {

    /**
     * Kept as its own type so a test can tell an error reply from a simple string; message holds
     * the text after the leading minus, and toString puts the minus back.
     */
    public static final class ErrorReply {
        public final String message;

        ErrorReply(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "-" + message;
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final DataInputStream in;

    public RespClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        // With a 20-second read timeout, a reply that never arrives makes read throw a
        // SocketTimeoutException instead of blocking the test forever.
        socket.setSoTimeout(20_000);
        out = socket.getOutputStream();
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }

    public int localPort() {
        return socket.getLocalPort();
    }

    public Object call(Object... args) throws IOException {
        send(args);
        return read();
    }

    public void send(Object... args) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // For example, call("GET", "k") writes "*2\r\n$3\r\nGET\r\n$1\r\nk\r\n".
        buffer.write(("*" + args.length + "\r\n").getBytes(StandardCharsets.UTF_8));
        for (Object arg : args) {
            // The length prefix counts UTF-8 bytes, not chars, so "é" goes out as $2; a null
            // argument is sent as the text "null".
            byte[] bytes = String.valueOf(arg).getBytes(StandardCharsets.UTF_8);
            buffer.write(("$" + bytes.length + "\r\n").getBytes(StandardCharsets.UTF_8));
            buffer.write(bytes);
            buffer.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // Buffering the whole frame first means each command reaches the socket in one write and
        // one flush.
        sendRaw(buffer.toByteArray());
    }

    public void sendRaw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public Object read() throws IOException {
        // The first byte selects the reply type; -1 means the server closed the connection before
        // replying.
        int type = in.read();
        if (type < 0) {
            throw new EOFException("connection closed");
        }
        String line = readLine();
        switch (type) {
            case '+':
                return line;
            case '-':
                return new ErrorReply(line);
            case ':':
                return Long.parseLong(line);
            case '$': {
                // A negative length ("$-1") is the nil reply and comes back as null.
                int length = Integer.parseInt(line);
                if (length < 0) {
                    return null;
                }
                byte[] data = new byte[length];
                // The payload is read by its declared length, so it may contain CR or LF bytes;
                // the readLine after it only consumes the trailing CRLF.
                in.readFully(data);
                readLine();
                return new String(data, StandardCharsets.UTF_8);
            }
            case '*': {
                int count = Integer.parseInt(line);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Recursing lets nested arrays, such as SCAN's [cursor, [keys]], come back as
                    // nested lists.
                    list.add(read());
                }
                return list;
            }
            default:
                throw new IOException("unknown reply type " + (char) type);
        }
    }

    /**
     * Collects bytes up to CR, one char per byte, then drops the next byte as the LF without
     * checking it.
     */
    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\r') {
            if (c < 0) {
                throw new EOFException("connection closed");
            }
            sb.append((char) c);
        }
        in.read();
        return sb.toString();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
