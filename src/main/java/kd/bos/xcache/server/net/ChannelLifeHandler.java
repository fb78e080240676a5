package kd.bos.xcache.server.net;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Makes each channel's attachment map when it registers and releases the attachments when it
 * closes.
 */
@ChannelHandler.Sharable
public class ChannelLifeHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        // Done before passing the event on, so later handlers find the map ready.
        ReleasableAttachmentUtil.channelInit(ctx.channel());
        super.channelRegistered(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Every closed channel passes through inactive, so attachments are released once it
        // closes, before later handlers see the event.
        ReleasableAttachmentUtil.clearAll(ctx.channel());
        super.channelInactive(ctx);
    }
}
