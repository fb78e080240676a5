package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ExpireAtCommand;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles EXPIREAT by converting the client's timestamp from seconds to milliseconds and capping
 * it at the server's maximum expiry. The reply is the long that the global index's expireAt
 * returns.
 */
public class ExpireAtCommandHandler extends AbstractCommandHandler<ExpireAtCommand> {

    public CommandType type() {
        return CommandType.EXPIREAT;
    };

    public Result doHandle(CommandContext context, ExpireAtCommand command) {
        // The cap is now plus ServerPlatform.maxExpireTime() seconds. With a cap of 3600 and now
        // at 1,000,000 ms, any timestamp past 4,600,000 ms is pulled back to 4,600,000.
        long timestampInMillis = Math.min(command.getTimestamp() * 1000L, System.currentTimeMillis() + ServerPlatform.maxExpireTime() * 1000L);
        long result = context.globalIndex().expireAt(command.getKey(), timestampInMillis);
        return Results.success().andReturn(Value.newLong(result));
    }
}
