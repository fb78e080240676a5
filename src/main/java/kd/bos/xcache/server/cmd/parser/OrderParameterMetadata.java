/*
 * Holds one positional parameter: its order, optional and list flags, value kind and field. It
 * also holds sub-metadata attached after construction through setters: BoolParamMetadata for
 * BOOLEAN and CompParamMetadata for COMPOSITE. Each stays null unless its setter is called.
 */
package kd.bos.xcache.server.cmd.parser;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class OrderParameterMetadata implements ParameterMetadata {
    private int order;
    private boolean optional;
    private String displayName;
    private Field field;
    private boolean isList;
    private ParameterType valueType;
    private CompParamMetadata<?> compParamMetadata;
    private BoolParamMetadata boolParamMetadata;

    public OrderParameterMetadata(int order, boolean optional, String displayName, Field field, boolean isList,
                                  ParameterType valueType) {
        this.order = order;
        this.optional = optional;
        this.displayName = displayName;
        this.field = field;
        this.isList = isList;
        this.valueType = valueType;
    }

    public void setCompParamMetadata(CompParamMetadata<?> compParamMetadata) {
        this.compParamMetadata = compParamMetadata;
    }

    public void setBoolParamMetadata(BoolParamMetadata boolParamMetadata) {
        this.boolParamMetadata = boolParamMetadata;
    }

    public BoolParamMetadata getBoolParamMetadata() {
        return boolParamMetadata;
    }

    /**
     * Unlike the other constructor values, the value kind can be replaced after construction.
     */
    public void setValueType(ParameterType valueType) {
        this.valueType = valueType;
    }

    /**
     * Falls back in three steps: a non-blank annotated display name, then the BoolParamMetadata
     * usage text for BOOLEAN, then the field name. The BOOLEAN step needs setBoolParamMetadata to
     * have been called, which MetadataBuilder does for each boolean positional field it builds.
     */
    public String getDisplayName() {
        if (!StringUtils.isBlank(displayName)) {
            return displayName;
        }

        if (valueType == ParameterType.BOOLEAN) {
            return boolParamMetadata.usage();
        }


        return getFieldName();
    }

    public String getFieldName() {
        return field.getName();
    }

    public int getOrder() {
        return order;
    }

    public boolean isOptional() {
        return optional;
    }

    public Field getField() {
        return field;
    }

    public boolean isList() {
        return isList;
    }

    public ParameterType getValueType() {
        return valueType;
    }

    public CompParamMetadata<?> getCompParamMetadata() {
        return compParamMetadata;
    }
}
