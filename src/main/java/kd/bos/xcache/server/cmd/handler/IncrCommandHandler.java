/*
 * Handles INCR by reusing the INCRBY logic with a fixed step of 1. Creating a missing key, the
 * overflow check and the type errors therefore all behave exactly as they do for INCRBY.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.IncrCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.model.Result;

/**
 * Implementation of Number command handler INCR
 *
 */
public class IncrCommandHandler extends AbstractCommandHandler<IncrCommand> {

    @Override
    public CommandType type() {
        return CommandType.INCR;
    }

    @Override
    public Result doHandle(CommandContext context, IncrCommand command) {
        return IncrbyCommandHandler.doIncr(context, command.getKey(), 1);
    }
}
