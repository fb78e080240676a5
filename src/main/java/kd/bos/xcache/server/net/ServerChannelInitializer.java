/*
 * Builds the pipeline of each accepted channel. The connection-limit and life handlers are created
 * once and shared by all channels, while the idle, request and exception handlers are new for each
 * channel. Codec handlers come from the Redis codec initializer. Client address info is stored on
 * the channel before the handlers are added.
 */
package kd.bos.xcache.server.net;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.net.InetSocketAddress;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.net.redis.RedisChannelInitializer;

import org.apache.commons.lang3.tuple.Pair;

public class ServerChannelInitializer extends ChannelInitializer<Channel> {

    private ServerContext context;
    private ChannelLifeHandler lifeHandler;
    private ConnectionLimitHandler limitHandler;
    private ChannelCodecInitializer codecInitializer;

    public ServerChannelInitializer(ServerContext context) {
        this.context = context;
        this.limitHandler = new ConnectionLimitHandler(ServerPlatform.maxConnection());
        this.lifeHandler = new ChannelLifeHandler();
        this.codecInitializer = new RedisChannelInitializer();
    }

    @Override
    protected void initChannel(Channel ch) {
        // maybe use channelActive more suitable.
        initClientInfo(ch);

        ch.pipeline().addLast(HandlerNames.HEAD_DEBUG_LOGGER.name(), new LoggingHandler(LogLevel.DEBUG));

        ch.pipeline().addLast(HandlerNames.CHANNEL_LIFE_HANDLER.name(), lifeHandler);
        ch.pipeline().addLast(new ConnectionIdleHandler(ServerPlatform.maxReadIdleSeconds()));

        // Encoders sit nearer the head than the limit handler, so the error it writes from its own
        // context still passes through them, and inbound data meets the limit handler before the
        // decoders.
        addEncoders(ch.pipeline());
        ch.pipeline().addLast(HandlerNames.CONNECTION_LIMIT_HANDLER.name(), limitHandler);
        addDecoders(ch.pipeline());

        // Follows the decoders, so it receives decoded Request objects rather than raw bytes.
        ch.pipeline().addLast(HandlerNames.REQUEST_HANDLER.name(), new RequestHandler(context));

        // Placed after the request handler so that exceptions thrown there propagate here, and
        // channel writes pass it on their way to the encoders.
        ch.pipeline().addLast(HandlerNames.EXCEPTION_HANDLER.name(), new ExceptionHandler());

        ch.pipeline().addLast(HandlerNames.TAIL_DEBUG_LOGGER.name(), new LoggingHandler(LogLevel.DEBUG));
    }

    /**
     * Records the client's (remote) address, or LOCAL when that address is not an InetSocketAddress.
     */
    private static void initClientInfo(Channel ch) {
        ClientInfo clientInfo = ClientInfo.LOCAL;
        if (ch.remoteAddress() instanceof InetSocketAddress) {
            InetSocketAddress address = (InetSocketAddress) ch.remoteAddress();
            clientInfo = new ClientInfo(address.getHostString(), address.getPort());
        }
        ch.attr(AttachmentKey.CLIENT_INFO).set(clientInfo);
    }

    protected void addDecoders(ChannelPipeline pipeline) {
        for (Pair<String, ChannelInboundHandlerAdapter> each : codecInitializer.decoders()) {
            // Handlers are appended in list order, so the first decoder sits nearest the head and
            // sees incoming bytes first.
            pipeline.addLast(each.getKey(), each.getValue());
        }
    }

    protected void addEncoders(ChannelPipeline pipeline) {
        for (Pair<String, ChannelOutboundHandlerAdapter> each : codecInitializer.encoders()) {
            pipeline.addLast(each.getKey(), each.getValue());
        }
    }
}
