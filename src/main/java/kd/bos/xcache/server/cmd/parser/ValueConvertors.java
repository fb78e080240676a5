/*
 * Converts protocol Values to typed Java values. Each converter accepts only a BUFFER value and
 * throws InvalidArgumentException for any other type. The copying converters release the buffer
 * themselves, so callers must not use it afterwards.
 */
package kd.bos.xcache.server.cmd.parser;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Function;

import kd.bos.xcache.server.exception.InvalidArgumentException;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.protocol.ValueType;
import kd.bos.xcache.server.store.basic.BinaryString;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.util.ByteBufUtil;
import kd.bos.xcache.server.util.Longs;

public class ValueConvertors {
    private ValueConvertors() {

    }

    /**
     * A null value passes through as null. The readable bytes are copied into a new array, which
     * advances the reader index, before the buffer is released, so the returned BinaryString wraps
     * the copy.
     */
    public static final Function<Value, BinaryString> BINARY_STRING_CONVERTOR = value -> {

        if (null == value) {
            return null;
        }
        if (value.getType() == ValueType.BUFFER) {
            ByteBuf buffer = value.getBuffer();
            byte[] data = new byte[buffer.readableBytes()];
            buffer.readBytes(data);
            ByteBufUtil.release(buffer);
            return BinaryString.wrap(data);
        }

        throw invalidValueTypeException(value);
    };


    private static InvalidArgumentException invalidValueTypeException(Value value) {
        return new InvalidArgumentException(String.format("Illegal value type %s", value.getType()));
    }


    /**
     * Unlike the other converters, a null value is an error here. The release comes before
     * orElseThrow, so the buffer is freed even when parsing fails and NumberFormatException is
     * thrown.
     */
    public static final Function<Value, Long> LONG_CONVERTOR = value -> {
        if (null == value) {
            throw new NumberFormatException();
        }
        if (value.getType() == ValueType.BUFFER) {
            ByteBuf buffer = value.getBuffer();
            Optional<Long> result = Longs.parseLong(buffer);
            ByteBufUtil.release(buffer);
            return result.orElseThrow(NumberFormatException::new);
        }

        throw invalidValueTypeException(value);
    };


    /**
     * Uses the same copy-then-release path as the BinaryString converter, decoding the copied
     * bytes as UTF-8.
     */
    public static final Function<Value, String> STRING_CONVERTOR = value -> {
        if (null == value) {
            return null;
        }
        if (value.getType() == ValueType.BUFFER) {
            ByteBuf buffer = value.getBuffer();
            byte[] data = new byte[buffer.readableBytes()];
            buffer.readBytes(data);
            ByteBufUtil.release(buffer);
            return new String(data, StandardCharsets.UTF_8);
        }

        throw invalidValueTypeException(value);
    };

    /**
     * The buffer goes to BufferString.wrap as is, without being read or released here, unlike the
     * other converters.
     */
    public static final Function<Value, BufferString> BUFFER_STRING_CONVERTOR = value -> {
        if (null == value) {
            return null;
        }
        if (value.getType() == ValueType.BUFFER) {
            return BufferString.wrap(value.getBuffer());
        }

        throw invalidValueTypeException(value);
    };
}
