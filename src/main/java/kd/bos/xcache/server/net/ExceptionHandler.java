/*
 * Turns pipeline exceptions and failed writes into client responses or closes. Inbound exceptions
 * arrive through exceptionCaught, and outbound failures are caught by a listener on each write's
 * promise. Both paths share doExceptionCaught. It first releases the channel's attachments and
 * closes the channel on I/O errors; for other errors it maps the cause to an error code and
 * message and sends them back as a Response.
 */
package kd.bos.xcache.server.net;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.CodecException;

import java.io.IOException;

import kd.bos.xcache.server.exception.CacheServerRuntimeException;
import kd.bos.xcache.server.exception.CodecErrorException;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.exception.ErrorCodeException;
import kd.bos.xcache.server.protocol.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionHandler extends ChannelDuplexHandler {

    private static final Logger log = LoggerFactory.getLogger(ExceptionHandler.class);

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        doExceptionCaught(ctx, cause);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
        // The listener runs when the write completes, so encoder or socket failures get the same
        // handling as inbound exceptions.
        ctx.write(msg, promise.addListener((ChannelFutureListener) future -> {
            if (!future.isSuccess()) {
                doExceptionCaught(ctx, future.cause());
            }
        }));
    }

    public void doExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // release all channel attachment
        ReleasableAttachmentUtil.clearAll(ctx.channel());

        // An I/O error is treated as the client having closed, so no response is written; the
        // channel is only closed if it is still open and active.
        if (cause instanceof IOException) {
            if (ctx.channel().isActive() && ctx.channel().isOpen()) {
                ctx.channel().close();
                if (log.isInfoEnabled()) {
                    log.info(String.format("Close connection %s because client already closed", ctx.channel()));
                }
            }
        } else {
            if (!ctx.channel().isOpen() || !ctx.channel().isActive()) {
                if (log.isErrorEnabled()) {
                    log.error(String.format("UnExcepted channel[%s] status %s", ctx.channel(), cause));
                }
                return;
            }

            // A cause with no error code anywhere in its chain falls back to ErrorCode.ERROR, with
            // the cause's message formatted in, or an empty one when there is no cause.
            ErrorCodeException codeException = getServerCacheException(cause);
            int status = codeException != null ? codeException.getErrorCode().getCode() : ErrorCode.ERROR.getCode();
            String message = codeException != null ? codeException.getMessage() :
                    ErrorCode.ERROR.format(cause != null ? cause.getMessage() : "");

            // Generic errors are logged as warnings with their stack trace,
            // CacheServerRuntimeException at info, and other coded errors not at all.
            if (status == ErrorCode.ERROR.getCode()) {
                log.warn(message, cause);
            } else if (codeException instanceof CacheServerRuntimeException) {
                log.info(message);
            }

            ctx.channel().writeAndFlush(Response.builder()
                            .status(status)
                            .error(message)
                            .build());
        }
    }

    /**
     * Walks the cause chain until it finds an ErrorCodeException or wraps the first CodecException
     * it meets, and returns null when the chain ends.
     */
    private ErrorCodeException getServerCacheException(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (throwable instanceof ErrorCodeException) {
            return (ErrorCodeException) throwable;
        }
        // Decoder 可以直接针对Client命令报错，更加人性化
        if (throwable instanceof CodecException) {
            return new CodecErrorException((CodecException) throwable);
        }
        return getServerCacheException(throwable.getCause());
    }
}
