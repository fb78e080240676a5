/*
 * Caps concurrent connections with one counter shared by every channel this handler instance is
 * added to. Extra connections get an error response and are then closed.
 */
package kd.bos.xcache.server.net;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class ConnectionLimitHandler extends ChannelInboundHandlerAdapter {

    private static final Logger log = LoggerFactory.getLogger(ConnectionLimitHandler.class);

    private final long maxConnection;
    /**
     * Counts every activated channel, rejected ones included; each is decremented when its channel
     * goes inactive, so the two stay balanced.
     */
    private AtomicLong connection = new AtomicLong(0);

    public ConnectionLimitHandler(long maxConnection) {
        this.maxConnection = maxConnection;
        if (log.isInfoEnabled()) {
            log.info(String.format("Max connections: %s", maxConnection));
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Creating connection: %s/%s.", connection.get(), maxConnection));
        }
        // getAndIncrement returns the count before this connection, so with a maximum of 2 the
        // third connection sees 2 and is rejected.
        if (connection.getAndIncrement() >= maxConnection) {
            if (log.isDebugEnabled()) {
                log.debug("Connection too much, close it");
            }
            ctx.writeAndFlush(Response.error(ErrorCode.TOO_MANY_CONNECTIONS))
                    .addListener(ChannelFutureListener.CLOSE);
            // Returning without calling super keeps channelActive from reaching the later handlers
            // of a rejected channel.
            return;

        }
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        connection.decrementAndGet();
        if (log.isDebugEnabled()) {
            log.debug(String.format("Closed connection: %s/%s.", connection.get(), maxConnection));
        }
    }
}
