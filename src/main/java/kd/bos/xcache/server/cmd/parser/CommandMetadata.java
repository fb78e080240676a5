/*
 * Adds to composite metadata the command type, a usage string and an arity, all fixed in the
 * constructor. The arity counts the command name plus each required leaf parameter, looking inside
 * composites. It is negated when any option exists or any ordered parameter is optional or a list,
 * so the parser checks a minimum count instead of an exact one.
 */
package kd.bos.xcache.server.cmd.parser;

import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.protocol.CommandType;

public class CommandMetadata<T extends Command> extends CompParamMetadata<T> {

    private String usage;
    private CommandType commandType;
    private int arity;

    public CommandMetadata(CommandType commandType, Class<T> commandClass,
        List<OrderParameterMetadata> orderParameters, LinkedHashMap<String, OptionParameterMetadata> optionParameters) {
        super(commandClass, orderParameters, optionParameters);
        this.commandType = commandType;
        // Built after super() has stored the lists that parameterUsage reads; the parser's error
        // messages carry this string.
        this.usage = String.format("%s%s", commandType, parameterUsage());
        this.arity = calculateArity(orderParameters, optionParameters);
    }

    public String getUsage() {
        return usage;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public int getArity() {
        return arity;
    }

    /**
     * calculate parameters' arity
     *
     * @return if parameter count is constant, return positive number, else return negative number. <br/>
     *         result = -(required parameter count + 1)
     */
    private int calculateArity(List<OrderParameterMetadata> orderParameters,
        LinkedHashMap<String, OptionParameterMetadata> optionParameters) {
        boolean isParameterCountAtLeastMode = !optionParameters.isEmpty() || isParameterCountAtLeastMode(orderParameters);
        // count command name
        int paramCount = calculateParamsArity(orderParameters) + 1;
        // E.g. two required KEYs and no options give 2+1 = 3, meaning exactly 2 arguments; a KEY
        // plus an optional LONG gives 1+0+1 = 2, negated to -2 because of the optional, meaning at
        // least 1 argument.
        return isParameterCountAtLeastMode ? -paramCount : paramCount;
    }

    private boolean isParameterCountAtLeastMode(List<OrderParameterMetadata> parameters) {
        for (OrderParameterMetadata each : parameters) {
            if (isParameterCountAtLeastMode(each)) {
                return true;
            }
        }
        return false;
    }

    private boolean isParameterCountAtLeastMode(OrderParameterMetadata orderParameterMetadata) {

        // A list of composites returns true here, so a composite's own fields are only inspected
        // when it is a single required value.
        if (orderParameterMetadata.isOptional() || orderParameterMetadata.isList()) {
            return true;
        }
        if (ParameterType.COMPOSITE == orderParameterMetadata.getValueType()) {
            return isParameterCountAtLeastMode(orderParameterMetadata.getCompParamMetadata().getOrderParameters());
        }
        return false;
    }

    private int calculateParamsArity(OrderParameterMetadata orderParameterMetadata) {

        if (ParameterType.COMPOSITE == orderParameterMetadata.getValueType()) {
            return calculateParamsArity(orderParameterMetadata.getCompParamMetadata().getOrderParameters());
        } else {
            // A required list counts as one, its minimum; optional leaves count zero.
            return orderParameterMetadata.isOptional() ? 0 : 1;
        }
    }

    private int calculateParamsArity(List<OrderParameterMetadata> parameters) {
        return parameters.stream().mapToInt(this::calculateParamsArity).sum();
    }
}
