package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ClearExpireCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles CLEAR_EXPIRE by asking the global index to clear expired entries and replying with the
 * count it returns.
 */
public class ClearExpireCommandHandler extends AbstractCommandHandler<ClearExpireCommand> {

    @Override
    public CommandType type() {
        return CommandType.CLEAR_EXPIRE;
    }

    @Override
    public Result doHandle(CommandContext context, ClearExpireCommand command) {
        // The int count from clearExpire is sent back as a long value, and the call runs under the
        // lock AbstractCommandHandler picks for CLEAR_EXPIRE.
        int ret = context.globalIndex().clearExpire();
        return Results.success().andReturn(Value.newLong(ret));
    }




}
