package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.DBSizeCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles DBSIZE by replying with the global index's size as a long value, read under the lock
 * AbstractCommandHandler picks for this command type.
 */
public class DBSizeCommandHandler  extends AbstractCommandHandler<DBSizeCommand>{

    @Override
    public CommandType type() {
        return CommandType.DBSIZE;
    }

    @Override
    public Result doHandle(CommandContext context, DBSizeCommand command) {
        return Results.success().andReturn(Value.newLong(context.globalIndex().size()));
    }
}
