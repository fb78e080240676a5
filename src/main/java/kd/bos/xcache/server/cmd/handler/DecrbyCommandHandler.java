package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.DecrbyCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.model.Result;

public class DecrbyCommandHandler extends AbstractCommandHandler<DecrbyCommand> {

    @Override
    public CommandType type() {
        return CommandType.DECRBY;
    }

    @Override
    public Result doHandle(CommandContext context, DecrbyCommand command) {
        // The decrement is negated before being passed on. A decrement of Long.MIN_VALUE stays
        // negative after negation, so it would increment instead.
        return IncrbyCommandHandler.doIncr(context, command.getKey(), -command.getDecrement());
    }
}
