/*
 * Produces a short manual page for a named command from its registered metadata. Commands that
 * have sub-commands need both parts to resolve a type; given only the parent name, a generic usage
 * line is returned instead. Each lookup failure becomes the same unsupported-command error
 * carrying the name that failed. That covers an unknown name, an unknown sub-command, and a type
 * with no metadata in CommandCenter.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.Optional;

import kd.bos.xcache.server.cmd.CommandCenter;
import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ManCommand;
import kd.bos.xcache.server.cmd.parser.CommandMetadata;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * 此命令用于帮助了解命令的用法，简述。
 *
 */
public class ManCommandHandler extends AbstractCommandHandler<ManCommand> {

    /**
     * Filled in order with the command name, the usage text and the description. The usage and
     * summary lines are indented by four spaces.
     */
    private static final String COMMAND_MAN_FORMAT = "%s\nUsage\n    %s\nSummary\n    %s\n";
    private static final String SUB_COMMAND_USAGE = "%s subcommand [argument]";

    @Override
    public CommandType type() {
        return CommandType.MAN;
    }

    @Override
    public Result doHandle(CommandContext context, ManCommand command) {
        Optional<CommandType> commandType;
        // Plain commands resolve by name alone. Once the else branch has passed, commandType is
        // known to be present, so the check below only matters for plain commands.
        if (!CommandType.hasSubCommand(command.getCommand())) {
            commandType = CommandType.findCommandType(command.getCommand());
        } else {
            if (!command.getSubCommand().isPresent()) {
                // A parent name on its own is not an error; it still gets a usage hint.
                return Results.success().andReturn(Value.newString(subCommandManual(command)));
            }
            commandType = CommandType.findCommandType(command.getCommand(), command.getSubCommand().get());
            if (!commandType.isPresent()) {
                return unSupportedError(String.format("%s %s", command.getCommand(), command.getSubCommand().get()));
            }
        }

        if (!commandType.isPresent()) {
            return unSupportedError(command.getCommand());
        }

        CommandMetadata metadata = CommandCenter.metadata(commandType.get());
        if (null == metadata) {
            // The error names the enum constant, not the text the client typed.
            return unSupportedError(commandType.get().name());
        }
        return Results.success().andReturn(Value.newBytes(generateManual(metadata)));
    }

    private static String subCommandManual(ManCommand command) {
        // Trimmed and upper-cased, so ' foo ' is shown as 'FOO subcommand [argument]'.
        return String.format(SUB_COMMAND_USAGE, command.getCommand().trim().toUpperCase());
    }

    private static String generateManual(CommandMetadata metadata) {
        return String.format(COMMAND_MAN_FORMAT,
                metadata.getCommandType().commandName(),
                metadata.getUsage(),
                metadata.getCommandType().desc());
    }

    private static Result unSupportedError(String command) {
        return Results.failed().andError(ErrorCode.COMMAND_UNSUPPORTED_ERROR, command);
    }
}
