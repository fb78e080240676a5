/*
 * Turns a protocol Request into a filled Command by walking its arguments against the
 * CommandMetadata registered for its command type. parse looks the metadata up and hands the
 * arguments to a fresh RealParser. RealParser checks the count against the arity, creates the
 * command class by reflection and fills its annotated fields: ordered parameters first, recursing
 * into composites and lists, then option word and value pairs, then Optional.empty() for anything
 * not given. Every step shares one argument cursor that only moves forward. On failure it releases
 * the buffers it wrapped and those of unread arguments, then rethrows.
 */
package kd.bos.xcache.server.cmd.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.exception.CommandInvalidException;
import kd.bos.xcache.server.exception.CommandLongArgFormatException;
import kd.bos.xcache.server.exception.CommandSyntaxErrorException;
import kd.bos.xcache.server.exception.CommandWrongArgNumException;
import kd.bos.xcache.server.exception.UnsupportedCommandException;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Request;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.util.ByteBufUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandParser {

    private static final Logger log = LoggerFactory.getLogger(CommandParser.class);

    /**
     * Command type to metadata, only read here; a type missing from it is reported as unsupported.
     */
    private final Map<CommandType, CommandMetadata> metadataMap;

    public CommandParser(Map<CommandType, CommandMetadata> metadataMap) {
        this.metadataMap = metadataMap;
    }

    /**
     * Reflection failures while creating or filling the command are logged and rethrown as
     * UnsupportedCommandException with the cause; other exceptions from RealParser propagate
     * unchanged.
     */
    public Command parse(Request request) throws CommandInvalidException {
        try {
            CommandMetadata commandMetadata = metadataMap.get(request.getCommand());
            if (null == commandMetadata) {
                throw new UnsupportedCommandException(request.getCommand().name());
            }
            // The raw cast types the request's arguments as Value elements; a new RealParser is
            // built per request because it carries the cursor.
            return new RealParser<>(commandMetadata, (List) request.getArgs()).parse();
        } catch (ReflectiveOperationException e) {
            log.warn(String.format("Error occurred when parse command %s", request.getCommand().name()), e);
            throw new UnsupportedCommandException(request.getCommand().name(), e);
        }
    }

    /**
     * Each step reads the argument at argIndex and advances it, so ordered parameters, nested
     * composites and options are consumed strictly left to right. argIndex is never reset, so one
     * instance walks its arguments once.
     */
    static class RealParser<T extends Command> {

        private final CommandMetadata<T> commandMetadata;

        private final List<Value<?>> args;

        private final int argSize;

        /**
         * Index of the next unread argument; everything before it has been passed to a converter
         * or released.
         */
        private int argIndex = 0;

        /**
         * Only values converted as BUFFER_STRING are recorded, so a failed parse can release them.
         */
        private final List<BufferString> wrappedBuffers = new ArrayList<>();

        public RealParser(CommandMetadata<T> commandMetadata, List<Value<?>> args) {
            this.commandMetadata = commandMetadata;
            // random access by index is needed
            this.args = args instanceof ArrayList ? args : new ArrayList<>(args);
            // Read from the incoming list, which holds the same elements as any copy.
            this.argSize = args.size();
        }

        public Command parse() throws CommandInvalidException, ReflectiveOperationException {
            try {
                // The count is checked before any argument is read, so an arity error still
                // releases every argument through the catch.
                checkArgsCount();
                return doParse(commandMetadata, true);
            } catch (Exception e) {
                // A failed parse releases what it was handed: the buffers it wrapped and the
                // arguments it had not reached yet.
                wrappedBuffers.forEach(BufferString::release);
                while (hasArgs()) {
                    skipOneArgs();
                }
                throw e;
            }
        }

        /**
         * argSize excludes the command name while the arity includes it, hence the minus one:
         * arity 3 needs exactly 2 arguments, and arity -2 needs at least -(-2+1) = 1.
         */
        private void checkArgsCount() throws CommandWrongArgNumException {
            // fixed count
            if ((commandMetadata.getArity() >= 0 && argSize != commandMetadata.getArity() - 1)

            // minimum count
                || (commandMetadata.getArity() < 0 && argSize < -(commandMetadata.getArity() + 1))) {

                throw wrongNumberArgs();
            }
        }

        /**
         * Creates one instance of this level's class with its no-argument constructor, then fills
         * it in three phases: ordered parameters while arguments last, options for the remaining
         * arguments, then defaults for whatever is unset. isFirstLevel is true only for the
         * command itself; a nested composite returns early and leaves unread arguments to its
         * caller.
         */
        private <V> V doParse(CompParamMetadata<V> compParamMetadata, boolean isFirstLevel)
            throws ReflectiveOperationException, CommandInvalidException {
            V target = compParamMetadata.getParameterClass().newInstance();
            Iterator<OrderParameterMetadata> pIterator = compParamMetadata.getOrderParameters().listIterator();
            // parseAndFillingFields loops on the same two conditions, so this loop runs at most
            // once; the shared iterator keeps track of which ordered parameters are still
            // unfilled.
            while (hasArgs() && pIterator.hasNext()) {
                parseAndFillingFields(pIterator, target);
            }
            LinkedHashMap<String, OptionParameterMetadata> optionParameters = compParamMetadata.getOptionParameters();
            Set<String> parsedOptions = new HashSet<>();
            while (hasArgs()) {
                // This level's own option length decides whether options are possible; without
                // options, extra arguments at the top level are an arity error.
                if (compParamMetadata.getMaxOptionLen() > 0) {
                    tryToParseOptionParameter(optionParameters, target, parsedOptions);
                } else if (isFirstLevel) {
                    throw wrongNumberArgs();
                } else {
                    // E.g. inside a list of field and value pairs, the next pair is read by the
                    // caller's list loop.
                    break;
                }
            }

            // Arguments ran out: a remaining optional ordered parameter gets Optional.empty() and
            // a required one is an arity error. E.g. a KEY plus an optional LONG given one
            // argument leaves the LONG empty.
            while (pIterator.hasNext()) {
                OrderParameterMetadata orderParameterMetadata = pIterator.next();
                if (orderParameterMetadata.isOptional()) {
                    setParameterValue(orderParameterMetadata, target, Optional.empty());
                } else {
                    throw wrongNumberArgs();
                }
            }
            // fill not explicit specified options
            if (parsedOptions.size() < optionParameters.size()) {
                // Each option not given is set to Optional.empty(), so every option field ends up
                // holding an Optional.
                for (Map.Entry<String, OptionParameterMetadata> each : optionParameters.entrySet()) {
                    if (!parsedOptions.contains(each.getKey())) {
                        setParameterValue(each.getValue(), target, Optional.empty());
                    }
                }
            }
            return target;
        }

        /**
         * Option words are upper-cased before lookup, so matching ignores case when the map keys
         * are upper-case. An unknown word is a syntax error and a word with nothing after it is an
         * arity error. A repeated option is parsed again and its later value overwrites the field.
         */
        private <V> void tryToParseOptionParameter(LinkedHashMap<String, OptionParameterMetadata> optionParameters,
            V target, Set<String> parsedOptions) throws CommandInvalidException {
            // The byte length is compared with the command's longest option word before decoding,
            // so an over-long argument is rejected without building a string from it.
            if (args.get(argIndex).getBuffer().readableBytes() > commandMetadata.getMaxOptionLen()) {
                throw syntaxError();
            }
            String option = peekOption(args.get(argIndex));
            if (option != null) {
                option = option.toUpperCase();
            }
            OptionParameterMetadata optionParameterMetadata = optionParameters.get(option);
            if (optionParameterMetadata == null) {
                throw syntaxError();
            } else {
                // skip the option name
                skipOneArgs();
                if (hasArgs()) {
                    parseAndFillingField(optionParameterMetadata, target);
                    parsedOptions.add(optionParameterMetadata.getOption());
                } else {
                    // no option's value
                    throw wrongNumberArgs();
                }
            }
        }

        /**
         * Consumes the current argument without converting it and releases its buffer.
         */
        private void skipOneArgs() {
            args.get(argIndex++).getBuffer().release();
        }

        private <V> void parseAndFillingField(OptionParameterMetadata optionParameterMetadata, V target)
            throws CommandInvalidException {
            Object value = parseSingleOptionParameter(args.get(argIndex++), optionParameterMetadata);
            setParameterValue(optionParameterMetadata, target, value);
        }

        /**
         * Decodes the whole readable content of the buffer without moving argIndex, so a rejected
         * word stays unread and the failure path in parse releases it.
         */
        private String peekOption(Value<?> value) {
            return ByteBufUtil.subString(value.getBuffer(), value.getBuffer().readableBytes());
        }

        /**
         * Only LONG and STRING option values are accepted; any other declared type is logged and
         * reported as an unsupported command. The result is always Optional.of(value), matching
         * the empty default doParse gives options not supplied.
         */
        private Object parseSingleOptionParameter(Value<?> each, OptionParameterMetadata optionParameterMetadata)
            throws CommandInvalidException {
            ParameterType parameterType = optionParameterMetadata.getValueType();
            Object value;
            // Not used as Key
            if (ParameterType.LONG == parameterType) {
                try {
                    value = ValueConvertors.LONG_CONVERTOR.apply(each);
                } catch (NumberFormatException e) {
                    throw new CommandLongArgFormatException(optionParameterMetadata.getDisplayName(),
                        commandMetadata.getUsage(), e);
                }
            } else if (ParameterType.STRING == parameterType) {
                value = ValueConvertors.STRING_CONVERTOR.apply(each);
            } else {
                if (log.isWarnEnabled()) {
                    log.warn(String.format("Unsupported parameter type %s of %s for option parameter", parameterType,
                        commandMetadata.getParameterClass()));
                }
                throw new UnsupportedCommandException(commandMetadata.getCommandType().commandName());
            }

            return Optional.of(value);
        }

        /**
         * fill order parameters
         */
        private void parseAndFillingFields(Iterator<OrderParameterMetadata> pIterator, Object target)
            throws CommandInvalidException, ReflectiveOperationException {

            // A list parameter takes every remaining argument, so option words after it become
            // list elements rather than options; a list of composites reads whole groups through
            // doParse.
            while (hasArgs() && pIterator.hasNext()) {
                OrderParameterMetadata orderParameterMetadata = pIterator.next();
                Object value;
                if (orderParameterMetadata.isList()) {
                    // The remaining argument count is an upper bound on the element count, reached
                    // when each element is a single value.
                    List<Object> list = new ArrayList<>(argSize - argIndex);
                    while (hasArgs()) {
                        list.add(parseOneParameter(orderParameterMetadata));
                    }
                    value = list;
                } else {
                    value = parseOneParameter(orderParameterMetadata);
                }
                // E.g. a boolean argument matching neither selector word yields null, which
                // becomes a syntax error here.
                if (value == null) {
                    throw syntaxError();
                }
                setParameterValue(orderParameterMetadata, target, value);
            }
        }

        private boolean hasArgs() {
            return argIndex < argSize;
        }

        /**
         * A composite consumes as many arguments as doParse reads for it; every other type
         * consumes exactly one.
         */
        private Object parseOneParameter(OrderParameterMetadata orderParameterMetadata)
            throws ReflectiveOperationException, CommandInvalidException {

            ParameterType parameterType = orderParameterMetadata.getValueType();
            // composite parameter
            if (ParameterType.COMPOSITE == parameterType) {
                return doParse(orderParameterMetadata.getCompParamMetadata(), false);
            } else {
                return parseSingleParameter(args.get(argIndex++), orderParameterMetadata);
            }

        }

        private Object parseSingleParameter(Value<?> each, OrderParameterMetadata orderParameterMetadata)
            throws CommandInvalidException {

            ParameterType parameterType = orderParameterMetadata.getValueType();
            Object value;
            if (ParameterType.KEY == parameterType) {
                // Keys are built from the binary string of the argument, while STRING turns that
                // binary string into a Java String.
                value = Key.of(ValueConvertors.BINARY_STRING_CONVERTOR.apply(each));
            } else if (ParameterType.LONG == parameterType) {
                try {
                    value = ValueConvertors.LONG_CONVERTOR.apply(each);
                } catch (NumberFormatException e) {
                    throw new CommandLongArgFormatException(orderParameterMetadata.getDisplayName(),
                        commandMetadata.getUsage(), e);
                }
            } else if (ParameterType.BUFFER_STRING == parameterType) {
                value = ValueConvertors.BUFFER_STRING_CONVERTOR.apply(each);
                // Recorded so a later failure in the same parse releases this wrapper.
                wrappedBuffers.add((BufferString) value);
            } else if (ParameterType.STRING == parameterType) {
                value = ValueConvertors.BINARY_STRING_CONVERTOR.apply(each).toString();
            } else if (ParameterType.BOOLEAN == parameterType) {
                // Decoded as text and matched against the upper-cased selector words.
                String strValue = ValueConvertors.STRING_CONVERTOR.apply(each);
                value = orderParameterMetadata.getBoolParamMetadata().parseValue(strValue);
            } else {
                if (log.isWarnEnabled()) {
                    log.warn(String.format("Unsupported parameter type %s of %s", parameterType,
                        commandMetadata.getParameterClass()));
                }
                throw new UnsupportedCommandException(commandMetadata.getCommandType().commandName());
            }
            // Optional ordered fields are declared as Optional, so present values are wrapped to
            // match; an unrecognised boolean stays null for the syntax error.
            if (orderParameterMetadata.isOptional() && value != null) {
                value = Optional.of(value);
            }
            return value;
        }

        /**
         * Both error builders carry the command name and its usage string.
         */
        private CommandWrongArgNumException wrongNumberArgs() {
            return new CommandWrongArgNumException(commandMetadata.getCommandType().commandName(),
                commandMetadata.getUsage());
        }

        private CommandSyntaxErrorException syntaxError() {
            return new CommandSyntaxErrorException(commandMetadata.getCommandType().commandName(),
                commandMetadata.getUsage());
        }

        /**
         * Makes the field accessible first, so private annotated fields can be filled; an access
         * failure is logged and reported as an unsupported command. The value is set as given, so
         * it must match the field's declared type, e.g. Optional for optional parameters.
         */
        private void setParameterValue(ParameterMetadata parameterMetadata, Object target, Object value) {
            parameterMetadata.getField().setAccessible(true);
            try {
                parameterMetadata.getField().set(target, value);
            } catch (IllegalAccessException e) {
                log.error(String.format("Error occurred when access %s of %s", parameterMetadata.getFieldName(),
                    target.getClass()), e);
                throw new UnsupportedCommandException(commandMetadata.getCommandType().name(), e);
            }
        }
    }
}
