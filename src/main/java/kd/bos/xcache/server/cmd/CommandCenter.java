/*
 * Static registry of command metadata and handlers. Its class initializer walks every type in a
 * CommandRegistry, builds metadata for each, and stores the metadata in an EnumMap. The same map
 * backs the single shared parser. Callers parse a Request into a Command, look up metadata, and
 * fetch the handler; an unknown type fails at the handler lookup.
 */
package kd.bos.xcache.server.cmd;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.xcache.server.cmd.handler.CommandHandler;
import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.cmd.parser.CommandMetadata;
import kd.bos.xcache.server.cmd.parser.CommandParser;
import kd.bos.xcache.server.cmd.parser.MetadataBuilder;
import kd.bos.xcache.server.cmd.registry.CommandHandlerRegistry;
import kd.bos.xcache.server.cmd.registry.CommandRegistry;
import kd.bos.xcache.server.exception.CommandInvalidException;
import kd.bos.xcache.server.exception.UnsupportedCommandException;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Request;

public class CommandCenter {

	private CommandCenter() {
    }

    /**
     * A registry separate from the metadata map, so a type may have metadata but no handler, or
     * the reverse.
     */
    private static final CommandHandlerRegistry handlerRegistry = new CommandHandlerRegistry();

    private static final Map<CommandType, CommandMetadata> metadataMap;
    private static final CommandParser defaultParser;

    static {

        CommandRegistry commandRegistry = new CommandRegistry();
        metadataMap = new EnumMap<>(CommandType.class);

        for (CommandType each : commandRegistry.keys()) {
            CommandMetadata commandMetadata = MetadataBuilder.build(commandRegistry.find(each));
            // The entry is keyed by the type the metadata reports, not by the loop key; if two
            // types report the same type, the later one overwrites the earlier.
            metadataMap.put(commandMetadata.getCommandType(), commandMetadata);
        }

        // Built after the map is complete, so it sees every command type.
        defaultParser = new CommandParser(metadataMap);
    }


    public static CommandMetadata metadata(CommandType commandType) {
    	// Inner commands always get null here. Other types get null when no metadata was built for
    	// them.
    	if(commandType.isInnerCommand()) {
    		return null; // 无需再去metadataMap找
    	}else {
    		return metadataMap.get(commandType);
    	}
    }

    /**
     * Returns a new list of non-inner types sorted alphabetically by enum name, for example APPEND
     * before GET.
     */
    public static List<CommandType> commands() {
        return metadataMap.keySet().stream()
                .filter(type -> !type.isInnerCommand())
                .sorted(Comparator.comparing(Enum::name))
                .collect(Collectors.toList());
    }

    public static Command parse(Request request) throws CommandInvalidException {
        return defaultParser.parse(request);
    }

    public static CommandHandler getHandler(CommandType command) throws UnsupportedCommandException {
        CommandHandler handler = handlerRegistry.find(command);
        if (null == handler) {
            // Thrown when the handler registry has no entry for the type, naming the type in the
            // message.
            throw new UnsupportedCommandException(command.name());
        }

        return handler;
    }

}
