/*
 * Shared reply constants and converters that turn stored keys and buffers into protocol values,
 * singly or as whole lists.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class Values {
    private Values() {

    }

    public static final Value LONG_TRUE = Value.LONG_ONE;
    /**
     * LONG_FALSE and LONG_EMPTY both point at LONG_ZERO, so they compare equal and carry the same
     * reply.
     */
    public static final Value LONG_FALSE = Value.LONG_ZERO;
    public static final Value LONG_EMPTY = Value.LONG_ZERO;
    /**
     * A null key maps to Value.NULL instead of failing, so list conversion keeps one output slot
     * per input element.
     */
    public static final Function<Key, Value> KEY_2_VALUE = key -> null != key ? Value.newBytes(key.key().bytes()) : Value.NULL;
    public static final Function<BufferString, Value> BUFFER_2_VALUE = buffer -> null != buffer ? Value.newBuffer(buffer.buffer()) : Value.NULL;

    /**
     * Output order follows the collection's iteration order; for keys [a, null, b] the result is
     * [bytes of a, NULL, bytes of b].
     */
    public static List<Value> keys2List(Collection<Key> fields) {
        return fields.stream().map(KEY_2_VALUE).collect(Collectors.toList());
    }

    public static List<Value> buffers2List(Collection<BufferString> values) {
        return values.stream().map(BUFFER_2_VALUE).collect(Collectors.toList());
    }
}
