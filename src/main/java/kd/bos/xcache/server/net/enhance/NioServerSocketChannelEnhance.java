/*
 * Accepts incoming connections and wraps each accepted socket in NioSocketChannelEnhance rather
 * than Netty's default child channel type, so every connection this server channel creates runs on
 * that enhanced channel class.
 */
package kd.bos.xcache.server.net.enhance;

import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.internal.SocketUtils;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.nio.channels.SocketChannel;
import java.util.List;

public class NioServerSocketChannelEnhance extends NioServerSocketChannel {
    private static final InternalLogger logger = InternalLoggerFactory.getInstance(NioServerSocketChannel.class);

    /**
     * Returns 1 after queuing one wrapped child channel, or 0 when accept produced no socket or
     * wrapping failed. In the catch block ch is always non-null, because the try only does work
     * when ch != null, and closing it there keeps a failed socket from staying open.
     */
    protected int doReadMessages(List<Object> buf) throws Exception {
        SocketChannel ch = SocketUtils.accept(javaChannel());

        try {
            if (ch != null) {
                buf.add(new NioSocketChannelEnhance(this, ch));
                return 1;
            }
        } catch (Throwable t) {
            logger.warn("Failed to create a new channel from an accepted socket.", t);

            try {
                ch.close();
            } catch (Throwable t2) {
                logger.warn("Failed to close a socket.", t2);
            }
        }

        return 0;
    }
}
