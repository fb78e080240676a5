/*
 * Holds the description of a class filled from command arguments: its ordered parameters, its
 * options keyed by option word in declaration order, and the length of the longest option word. It
 * also renders usage text, ordered parameters first and then each option as its word and display
 * name. CommandMetadata extends it for whole commands, and an ordered parameter of composite type
 * refers to a nested instance.
 */
package kd.bos.xcache.server.cmd.parser;

import java.util.LinkedHashMap;
import java.util.List;

public class CompParamMetadata<T> {

    private final Class<T> parameterClass;
    private final List<OrderParameterMetadata> orderParameters;
    private final LinkedHashMap<String, OptionParameterMetadata> optionParameters;
    private final int maxOptionLen;

    public CompParamMetadata(Class<T> parameterClass, List<OrderParameterMetadata> orderParameters,
        LinkedHashMap<String, OptionParameterMetadata> optionParameters) {
        this.parameterClass = parameterClass;
        this.orderParameters = orderParameters;
        this.optionParameters = optionParameters;
        this.maxOptionLen = generateMaxOptionLen(optionParameters);
    }

    private int generateMaxOptionLen(LinkedHashMap<String, OptionParameterMetadata> optionParameters) {
        // Zero means no options, which the parser takes as meaning extra arguments at this level
        // are not options. E.g. option words EX and PX give 2.
        return optionParameters.isEmpty() ? 0 : optionParameters.keySet().stream().mapToInt(String::length).max().getAsInt();
    }

    public LinkedHashMap<String, OptionParameterMetadata> getOptionParameters() {
        return optionParameters;
    }

    public int getMaxOptionLen() {
        return maxOptionLen;
    }

    protected String parameterUsage() {
        return String.format("%s%s", orderParameterUsage(orderParameters), optionParameterUsage(optionParameters));
    }

    private String optionParameterUsage(LinkedHashMap<String, OptionParameterMetadata> parameters) {
        StringBuilder sb = new StringBuilder();
        for (OptionParameterMetadata each : parameters.values()) {
            sb.append(" ");
            sb.append(atomicOptionParameterUsage(each));
        }
        return sb.toString();
    }

    private String atomicOptionParameterUsage(OptionParameterMetadata each) {
        return String.format("%s %s", each.getOption(), each.getDisplayName());
    }

    private String orderParameterUsage(List<OrderParameterMetadata> parameters) {
        StringBuilder sb = new StringBuilder();
        for (OrderParameterMetadata each : parameters) {
            sb.append(" ");
            sb.append(orderParameterUsage(each));
        }
        return sb.toString();
    }

    /**
     * E.g. for a parameter shown as key: required gives key, optional gives [key], a required list
     * gives key [key ...] and an optional list gives [key ...].
     */
    private String orderParameterUsage(OrderParameterMetadata each) {
        if (each.isList()) {
            return String.format("%s[%s ...]", each.isOptional() ? "" : atomicOrderParameterUsage(each) + " ",
                atomicOrderParameterUsage(each));
        } else {
            return each.isOptional() ? String.format("[%s]", atomicOrderParameterUsage(each))
                : atomicOrderParameterUsage(each);
        }
    }

    private String atomicOrderParameterUsage(OrderParameterMetadata each) {
        if (ParameterType.COMPOSITE == each.getValueType()) {
            // trim removes the leading space added before each part; a composite shows only its
            // ordered parameters, e.g. field value for a pair whose display names are field and
            // value.
            return orderParameterUsage(each.getCompParamMetadata().getOrderParameters()).trim();
        } else {
            return each.getDisplayName();
        }
    }

    public Class<T> getParameterClass() {
        return parameterClass;
    }

    public List<OrderParameterMetadata> getOrderParameters() {
        return orderParameters;
    }
}
