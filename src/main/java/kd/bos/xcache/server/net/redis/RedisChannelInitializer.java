/*
 * Supplies the named Netty handlers for a Redis-protocol channel. The decoders turn bytes into
 * RESP messages and then into Request objects, and the encoders turn Response objects into RESP
 * messages and then into bytes.
 */
package kd.bos.xcache.server.net.redis;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.handler.codec.redis.RedisDecoder;
import io.netty.handler.codec.redis.RedisEncoder;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.net.ChannelCodecInitializer;

import org.apache.commons.lang3.tuple.Pair;

public class RedisChannelInitializer implements ChannelCodecInitializer {
    @Override
    public List<Pair<String, ChannelOutboundHandlerAdapter>> encoders() {
        return Arrays.asList(
                Pair.of("Redis_Message_2_Bytes", new RedisEncoder()),
                Pair.of("Redis_Response_2_Message", new RedisResponseEncoder())
        );
    }

    @Override
    public List<Pair<String, ChannelInboundHandlerAdapter>> decoders() {
        return Arrays.asList(
                Pair.of("Redis_Bytes_2_Message", new RedisDecoder(true)),
                Pair.of("Redis_Message_2_Request", new RedisRequestDecoder())
        );
    }
}
