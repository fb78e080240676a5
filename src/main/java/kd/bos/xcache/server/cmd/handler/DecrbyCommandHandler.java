package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.DecrbyCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles DECRBY by negating the requested decrement and passing it to
 * IncrbyCommandHandler.doIncr, so a decrement of 5 becomes doIncr(key, -5).
 */
public class DecrbyCommandHandler extends AbstractCommandHandler<DecrbyCommand> {

    @Override
    public CommandType type() {
        return CommandType.DECRBY;
    }

    @Override
    public Result doHandle(CommandContext context, DecrbyCommand command) {
        // The decrement is negated before being passed on; Long.MIN_VALUE has no negation.
        if (command.getDecrement() == Long.MIN_VALUE) {
            // Long.MIN_VALUE is rejected with the increment-overflow error before doIncr is
            // reached, so the stored value is left untouched.
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_INCREMENT_OVERFLOW);
        }
        return IncrbyCommandHandler.doIncr(context, command.getKey(), -command.getDecrement());
    }
}
