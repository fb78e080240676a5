package kd.bos.xcache.server.cmd.handler;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.xcache.server.cmd.CommandCenter;
import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.CommandCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles COMMAND by listing every command type that CommandCenter.commands() returns, replying
 * with an array of their names as string values.
 */
public class CommandCommandHandler extends AbstractCommandHandler<CommandCommand> {
    @Override
    public CommandType type() {
        return CommandType.COMMAND;
    }

    @Override
    public Result doHandle(CommandContext context, CommandCommand command) {
        // Each CommandType is mapped to its commandName and wrapped as a string Value. The array
        // keeps the order in which commands() yields them, and an empty collection gives an empty
        // array.
        List<Value> values = CommandCenter.commands().stream().map(CommandType::commandName).map(Value::newString).collect(Collectors.toList());
        return Results.success().andReturnArray(values);
    }
}
