/*
 * Handles each decoded Request on a channel. It throws on unknown message types and inner
 * commands, parses the request into a Command, and applies the password gate before choosing AUTH,
 * QUIT or general handling. Authentication state lives in the channel's AUTHED attribute, and
 * whether a password is needed at all is fixed when the handler is built. General commands run
 * through the dispatch center, which answers through a callback.
 */
package kd.bos.xcache.server.net;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Arrays;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.cmd.CommandCenter;
import kd.bos.xcache.server.cmd.model.AuthCommand;
import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.exception.UnExceptedException;
import kd.bos.xcache.server.exception.UnsupportedCommandException;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Request;
import kd.bos.xcache.server.protocol.Response;
import kd.bos.xcache.server.result.Results;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestHandler extends ChannelInboundHandlerAdapter {

    private static final Logger log = LoggerFactory.getLogger(RequestHandler.class);

    private ServerContext serverContext;
    private boolean needAuth;

    public RequestHandler(ServerContext serverContext) {
        this.serverContext = serverContext;
        // An empty root password turns authentication off for this handler's whole lifetime.
        this.needAuth = ServerPlatform.getRootPassword().length > 0;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof Request)) {
            // Thrown exceptions travel to the ExceptionHandler added after this handler, which
            // sends the error response.
            throw new UnExceptedException(String.format("Unknown msg type: %s", msg.getClass()));
        }
        Request request = (Request) msg;
        if (request.getCommand().isInnerCommand()) {
            throw new UnsupportedCommandException(request.getCommand().name());
        }
        Command command = CommandCenter.parse(request);
        if (log.isDebugEnabled()) {
            log.debug(String.format("Command request: %s %s", command.type(), command));
        }
        // A channel without AUTHED may only run command types whose noAuth flag is set; with no
        // password configured, the gate never blocks.
        if (requestNeedAuth(ctx) && !isIgnoreAuthCommand(command)) {
            // The refused command is answered here, so its buffers are released here.
            command.release();
            returnError(ctx, ErrorCode.AUTH_REQUIRED);
        } else if (CommandType.AUTH == command.type()) {
            handleAuthCommand(ctx, (AuthCommand) command);
        } else if (CommandType.QUIT == command.type()) {
            handleQuitCommand(ctx);
        } else {
            handleCommonCommand(ctx, command);
        }
    }

    private void handleCommonCommand(ChannelHandlerContext ctx, Command command) {
        ClientInfo clientInfo = (ClientInfo) ctx.channel().attr(AttachmentKey.CLIENT_INFO).get();
        serverContext.getDispatchCenter().execute(clientInfo, command, result -> {
            // Writing through the channel starts at the pipeline tail, so the response passes the
            // ExceptionHandler's write hook as well as the encoders.
            ctx.channel().writeAndFlush(Results.convertors().convert2Response(result));
        });
    }

    private static void handleQuitCommand(ChannelHandlerContext ctx) {
        // The CLOSE listener closes the channel only after the reply has been flushed.
        ctx.writeAndFlush(Response.NOT_VALUE_SUCCESS).addListener(ChannelFutureListener.CLOSE);
    }

    private void handleAuthCommand(ChannelHandlerContext ctx, AuthCommand command) {
        if (!needAuth) {
            returnError(ctx, ErrorCode.AUTH_NO_NEED);
            return;
        }
        // getBytes uses the platform default charset before the bytes are compared with the stored
        // password bytes.
        boolean passwordOk = Arrays.equals(command.getPassword().getBytes(), ServerPlatform.getRootPassword());
        if (passwordOk) {
            ctx.channel().attr(AttachmentKey.AUTHED).set(Boolean.TRUE);
            returnSuccess(ctx);
        } else {
            // A wrong password clears any earlier success, so the channel must authenticate again.
            ctx.channel().attr(AttachmentKey.AUTHED).set(null);
            returnError(ctx, ErrorCode.AUTH_PASSWORD_ERROR);
        }
    }

    private static void returnSuccess(ChannelHandlerContext ctx) {
        ctx.writeAndFlush(Response.NOT_VALUE_SUCCESS);
    }

    private void returnError(ChannelHandlerContext ctx, ErrorCode errorCode) {
        ctx.writeAndFlush(Response.error(errorCode));
    }

    private boolean isIgnoreAuthCommand(Command command) {
        return command.type().noAuth();
    }

    private boolean requestNeedAuth(ChannelHandlerContext ctx) {
        return needAuth && ctx.channel().attr(AttachmentKey.AUTHED).get() == null;
    }
}
