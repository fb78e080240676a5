package kd.bos.xcache.server.protocol;

/**
 * How a value is held and written on the wire: a buffer or bytes as a bulk string, a long as an
 * integer, a string as a simple string, a list as an array and null as the null bulk string.
 */
public enum ValueType {
    /**
     * BUFFER and BYTES both go out as bulk strings and differ only in how the value is held.
     */
    BUFFER,
    BYTES,
    LONG,
    STRING,
    LIST,
    NULL
}
