/*
 * Converts the RESP messages produced by Netty's RedisDecoder into Request objects. An array
 * header creates a RedisRequestBuilder that is stored as a releasable channel attachment, because
 * one request spans many decode calls. The bulk headers and contents that follow are fed to that
 * builder. Once it has received as many elements as the array declared, the Request is emitted and
 * the attachment removed. Inline commands bypass the builder entirely.
 */
package kd.bos.xcache.server.net.redis;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.redis.ArrayHeaderRedisMessage;
import io.netty.handler.codec.redis.BulkStringHeaderRedisMessage;
import io.netty.handler.codec.redis.BulkStringRedisContent;
import io.netty.handler.codec.redis.InlineCommandRedisMessage;
import io.netty.handler.codec.redis.RedisMessage;

import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.exception.NetProtocolErrorException;
import kd.bos.xcache.server.exception.UnsupportedCommandException;
import kd.bos.xcache.server.exception.UnsupportedMessageTypeException;
import kd.bos.xcache.server.net.ReleasableAttachmentUtil;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisRequestDecoder extends MessageToMessageDecoder<RedisMessage> {

    private static final Logger log = LoggerFactory.getLogger(RedisRequestDecoder.class);

    static final String REDIS_REQUEST_BUILDER_KEY = "REDIS_REQUEST_BUILDER";

    @Override
    protected void decode(ChannelHandlerContext ctx, RedisMessage redisMessage, List<Object> out) throws Exception {
        // A null builder means no array request is in progress on this channel.
        RedisRequestBuilder builder = getBuilder(ctx);

        // 数组头创建请求构建器，其后的 bulk string 头和内容依次作为命令和参数加入，收满数组长度后生成请求。
        if (redisMessage instanceof ArrayHeaderRedisMessage) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("create request builder: %s", ((ArrayHeaderRedisMessage) redisMessage).length()));
            }
            // The assert is checked only when assertions are enabled. Otherwise a new header
            // simply stores a new builder under the same key.
            assert builder == null;
            builder = RedisRequestBuilder.builder(ctx.alloc(), (ArrayHeaderRedisMessage) redisMessage);
            setBuilder(ctx, builder);
        } else if (redisMessage instanceof BulkStringHeaderRedisMessage) {
            // Bulk data arriving before any array header is a protocol error.
            check(builder);
            if (log.isDebugEnabled()) {
                log.debug(String.format("get redis bulk string header: %s", ((BulkStringHeaderRedisMessage) redisMessage).bulkStringLength()));
            }
            builder.nextBulkHeader((BulkStringHeaderRedisMessage) redisMessage);
        } else if (redisMessage instanceof BulkStringRedisContent) {
            check(builder);
            if (log.isDebugEnabled()) {
                log.debug(String.format("get redis bulk string content %s %s", redisMessage.getClass(), ((BulkStringRedisContent) redisMessage).content().readableBytes()));
            }
            builder.nextBulkContent((BulkStringRedisContent) redisMessage);

            // The Request is emitted and the attachment removed only after the last element, so
            // the next array header starts with no builder attached.
            if (builder.isDone()) {
                out.add(builder.build());
                clearBuilder(ctx);
            }
        } else if (redisMessage instanceof InlineCommandRedisMessage) {
            // no array header 时，代表是inline message.比如：ping
            handleInlineCommand((InlineCommandRedisMessage) redisMessage, out);
        } else {
            if (log.isWarnEnabled()) {
                log.warn(String.format("unknown redis message type %s ", redisMessage.getClass()));
            }
            // Client-sent simple strings, integers or errors land here.
            throw new UnsupportedMessageTypeException(redisMessage.getClass().getSimpleName());
        }
    }

    private void check(RedisRequestBuilder builder) {
        if (null == builder) {
            throw new NetProtocolErrorException("Invalid message, need begin with array or inline command");
        }
    }

    private static void clearBuilder(ChannelHandlerContext ctx) {
        ReleasableAttachmentUtil.remove(ctx.channel(), REDIS_REQUEST_BUILDER_KEY);
    }

    private static Releasable setBuilder(ChannelHandlerContext ctx, RedisRequestBuilder builder) {
        return ReleasableAttachmentUtil.put(ctx.channel(), REDIS_REQUEST_BUILDER_KEY, builder);
    }

    private static RedisRequestBuilder getBuilder(ChannelHandlerContext ctx) {
        return (RedisRequestBuilder) ReleasableAttachmentUtil.get(ctx.channel(), REDIS_REQUEST_BUILDER_KEY);
    }

    /**
     * The whole trimmed line is looked up as the command name, so the Request carries no
     * arguments. For example, "ping" typed into a plain text session becomes a PING request.
     */
    private static void handleInlineCommand(InlineCommandRedisMessage redisMessage, List<Object> out) {
        //ping 命令
        final String command = redisMessage.content().trim();
        final Optional<CommandType> commandTypeOptional = CommandType.findCommandType(command);
        if (commandTypeOptional.isPresent()) {
            out.add(Request.builder().command(commandTypeOptional.get()).build());
        } else {
            if (log.isDebugEnabled()) {
                log.debug(String.format("Unsupported inline command type %s, could not found CommandType.", command));
            }
            throw new UnsupportedCommandException(command);
        }
    }
}
