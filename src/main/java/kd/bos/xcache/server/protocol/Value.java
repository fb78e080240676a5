/*
 * Tags a payload with its ValueType and offers getters that cast it to whatever type the caller
 * asks for, so the wrong getter, such as getLong on a BYTES value, throws ClassCastException. The
 * private constructor means every instance comes from the static factories or the shared
 * constants. Each retain must be matched by a release on the same value.
 */
package kd.bos.xcache.server.protocol;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kd.bos.xcache.server.common.ReferenceCounted;
import kd.bos.xcache.server.util.ByteBufUtil;

/**
 * A request argument or a reply value. A BUFFER value counts its ByteBuf and a LIST value passes
 * retain and release on to its elements; the other types hold no counted memory.
 */
public class Value<T> implements ReferenceCounted {

    /**
     * The shared NULL, LONG_ONE and LONG_ZERO hold no buffers, so their retain and release do
     * nothing and no counting is needed to share them.
     */
    public static final Value NULL = new Value<>(ValueType.NULL, null);
    public static final Value LONG_ONE = newLong(1L);
    public static final Value LONG_ZERO = newLong(0L);

    private final ValueType type;
    private final T value;

    private Value(ValueType type, T value) {
        this.type = type;
        this.value = value;
    }

    public static Value<ByteBuf> newBuffer(ByteBuf buffer) {
        return new Value<>(ValueType.BUFFER, buffer);
    }

    public static Value<byte[]> newBytes(byte[] bytes) {
        return new Value<>(ValueType.BYTES, bytes);
    }

    public static Value<byte[]> newBytes(String string) {
        return newBytes(string.getBytes(StandardCharsets.UTF_8));
    }

    public static Value<Long> newLong(long number) {
        return new Value<>(ValueType.LONG, number);
    }

    public static Value<String> newString(String string) {
        return new Value<>(ValueType.STRING, string);
    }

    public static Value<List<Value>> newList(List<Value> values) {
        return new Value<>(ValueType.LIST, values);
    }

    public ValueType getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public ByteBuf getBuffer() {
        return (ByteBuf) value;
    }

    public byte[] getBytes() {
        return (byte[]) value;
    }

    public long getLong() {
        // On NULL the cast yields null and unboxing it throws NullPointerException.
        return (Long) value;
    }

    public String getString() {
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public List<Value> getList() {
        return (List<Value>) value;
    }

    public boolean isNull() {
        // Also true for any other type built with a null payload, such as newString(null).
        return ValueType.NULL == type || value == null;
    }

    @Override
    public void retain() {
        if (ValueType.BUFFER == type) {
            getBuffer().retain();
        } else if (ValueType.LIST == type) {
            // Each element gets one retain, so a list holding two buffers raises both of their
            // counts by one, and nested lists are handled at every depth.
            getList().forEach(Value::retain);
        }
    }

    @Override
    public void release() {
        if (ValueType.BUFFER == type) {
            ByteBufUtil.release(getBuffer());
        } else if (ValueType.LIST == type) {
            getList().forEach(Value::release);
        }
    }
}
