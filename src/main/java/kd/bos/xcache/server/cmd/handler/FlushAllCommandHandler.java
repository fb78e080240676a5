package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.FlushAllCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles FLUSHALL by clearing every entry from the global index through clearAll and then
 * replying with an operation-OK result. It runs under whichever lock AbstractCommandHandler picks
 * for FLUSHALL.
 */
public class FlushAllCommandHandler extends AbstractCommandHandler<FlushAllCommand>{

    public CommandType type() {
        return CommandType.FLUSHALL;
    };

    public Result doHandle(CommandContext context, FlushAllCommand command) {
        context.globalIndex().clearAll();
        return Results.success().andReturnOperationOK();
    }
}
