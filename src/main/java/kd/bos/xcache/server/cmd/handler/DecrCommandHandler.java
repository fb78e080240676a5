package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.DecrCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles DECR by delegating to IncrbyCommandHandler.doIncr with an increment of -1, so
 * decrementing shares the increment path for the given key.
 */
public class DecrCommandHandler extends AbstractCommandHandler<DecrCommand> {

    @Override
    public CommandType type() {
        return CommandType.DECR;
    }

    @Override
    public Result doHandle(CommandContext context, DecrCommand command) {
        return IncrbyCommandHandler.doIncr(context, command.getKey(), -1);
    }
}
