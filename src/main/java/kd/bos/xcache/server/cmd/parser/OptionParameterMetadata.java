/*
 * Describes one named option field: its upper-cased option name, the reflected field and its value
 * kind, with the field name doubling as the display name.
 */
package kd.bos.xcache.server.cmd.parser;

import java.lang.reflect.Field;

public class OptionParameterMetadata implements ParameterMetadata {
    private final String option;
    private final Field field;
    private final ParameterType valueType;

    public OptionParameterMetadata(String option, Field field,
                                   ParameterType valueType) {
        // Upper-casing here makes MetadataBuilder's duplicate-option check case-insensitive.
        this.option = option.toUpperCase();
        this.field = field;
        this.valueType = valueType;
    }

    @Override
    public String getDisplayName() {
        return getFieldName();
    }

    public String getFieldName() {
        return field.getName();
    }

    public String getOption() {
        return option;
    }

    public Field getField() {
        return field;
    }

    public ParameterType getValueType() {
        return valueType;
    }

}
