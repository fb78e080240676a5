package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.DelCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.index.GlobalIndex;

/**
 * Handles DEL by passing all of the command's keys to the global index's remove in one call and
 * replying with the long count that remove returns.
 */
public class DelCommandHandler extends AbstractCommandHandler<DelCommand> {

    @Override
    public CommandType type() {
        return CommandType.DEL;
    }

    @Override
    public Result doHandle(CommandContext context, DelCommand command) {
        GlobalIndex index = context.globalIndex();
        // All keys go in a single remove call, made under the lock AbstractCommandHandler takes
        // for DEL, and the reply is whatever count that call reports.
        long result = index.remove(command.getKeys());
        return Results.success().andReturn(Value.newLong(result));
    }
}
