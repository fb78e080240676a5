/*
 * Common read view over positional and named option parameter metadata.
 */
package kd.bos.xcache.server.cmd.parser;

import java.lang.reflect.Field;

public interface ParameterMetadata {
    String getDisplayName();

    Field getField();

    ParameterType getValueType();


    String getFieldName();
}
