/*
 * Value kinds that MetadataBuilder assigns from a field's element type name.
 */
package kd.bos.xcache.server.cmd.parser;

public enum ParameterType {
    LONG,
    KEY,
    BUFFER_STRING,
    STRING,
    COMPOSITE,
    BOOLEAN
}
