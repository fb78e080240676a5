/*
 * Translates a Response into RESP messages that RedisEncoder then serializes. A non-zero status
 * becomes an error reply, and a missing value list becomes +OK. A single null value becomes a null
 * bulk string. Other values map by type, with array responses and LIST values producing an array
 * header followed by their elements, recursively.
 */
package kd.bos.xcache.server.net.redis;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CodecException;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.redis.ArrayHeaderRedisMessage;
import io.netty.handler.codec.redis.ErrorRedisMessage;
import io.netty.handler.codec.redis.FixedRedisMessagePool;
import io.netty.handler.codec.redis.FullBulkStringRedisMessage;
import io.netty.handler.codec.redis.IntegerRedisMessage;
import io.netty.handler.codec.redis.RedisMessage;
import io.netty.handler.codec.redis.SimpleStringRedisMessage;

import java.util.LinkedList;
import java.util.List;

import kd.bos.xcache.server.protocol.Response;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.protocol.ValueType;

public class RedisResponseEncoder extends MessageToMessageEncoder<Response> {

    /**
     * One shared instance is reused for every OK reply.
     */
    public static final SimpleStringRedisMessage SIMPLE_OK_MESSAGE = new SimpleStringRedisMessage("OK");

    @Override
    protected void encode(ChannelHandlerContext ctx, Response msg, List<Object> out) throws Exception {
        if (msg.getStatus() != 0) {
            handleErrorResponse(msg, out);
        } else {
            handleSuccessResponse(msg, out);
        }
    }

    private static void handleErrorResponse(Response msg, List<Object> out) {
        ErrorRedisMessage errorRedisMessage = new ErrorRedisMessage(msg.getError());
        out.add(errorRedisMessage);
    }

    private void handleSuccessResponse(Response response, List<Object> out) {
        // A null values list, as opposed to an empty one, means a plain OK.
        if (response.getValues() == null) {
            out.add(SIMPLE_OK_MESSAGE);
        } else {
            if (isNullValue(response)) {
                out.add(FullBulkStringRedisMessage.NULL_INSTANCE);
            } else {
                handleValueResponse(response, out);
            }
        }
    }

    private static void handleValueResponse(Response response, List<Object> out) {
        if (response.isArray()) {
            out.addAll(createArrayMessage(response.getValues()));
        } else {
            // A non-array response uses only its first value.
            out.addAll(createMessage(response.getValues().get(0)));
        }
    }

    private static List<RedisMessage> createMessage(Value value) {
        List<RedisMessage> result = new LinkedList<>();

        if (ValueType.LIST == value.getType()) {
            result.addAll(createArrayMessage(value.getList()));
        } else {
            result.add(createSingleMessage(value));
        }

        return result;
    }

    private static List<RedisMessage> createArrayMessage(List<Value> values) {
        List<RedisMessage> result = new LinkedList<>();
        // Nesting is expressed purely by headers in a flat list. For example, [1, [a, b]] becomes
        // header(2), int 1, header(2), bulk a, bulk b.
        result.add(new ArrayHeaderRedisMessage(values.size()));

        for (Value value : values) {
            result.addAll(createMessage(value));
        }
        return result;
    }

    private static RedisMessage createSingleMessage(Value value) {
        if (ValueType.BUFFER == value.getType()) {
            ByteBuf byteBuf = value.getBuffer();
            // The slice spans from absolute index 0 for readableBytes bytes without copying,
            // sharing the buffer's memory and reference count.
            return new FullBulkStringRedisMessage(byteBuf.slice(0, byteBuf.readableBytes()));
        }

        if (ValueType.BYTES == value.getType()) {
            ByteBuf byteBuf = Unpooled.wrappedBuffer(value.getBytes());
            return new FullBulkStringRedisMessage(byteBuf);
        }

        if (ValueType.LONG == value.getType()) {
            // use pool instance.
            IntegerRedisMessage cached = FixedRedisMessagePool.INSTANCE.getInteger(value.getLong());
            return cached != null ? cached : new IntegerRedisMessage(value.getLong());  // do not cache new object.
        }

        if (ValueType.STRING == value.getType()) {
            return new SimpleStringRedisMessage(value.getString());
        }

        // The null check comes after the typed checks. A value that matches none of the types and
        // is not null raises CodecException.
        if (value.isNull()) {
            return FullBulkStringRedisMessage.NULL_INSTANCE;
        }

        throw new CodecException("Unsupported value type " + value.getValue());
    }

    private boolean isNullValue(Response msg) {
        // Only a non-array response holding exactly one null value is sent as a top-level null. A
        // null inside an array goes through createSingleMessage instead.
        return !msg.isArray() && msg.getValues().size() == 1 && msg.getValues().get(0).isNull();
    }

}
