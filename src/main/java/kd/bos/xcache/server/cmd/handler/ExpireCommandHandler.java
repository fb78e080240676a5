package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ExpireCommand;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles EXPIRE by turning a relative timeout in seconds into an absolute millisecond deadline
 * for the global index's expireAt, whose long result becomes the reply.
 */
public class ExpireCommandHandler extends AbstractCommandHandler<ExpireCommand> {

    public CommandType type() {
        return CommandType.EXPIRE;
    };

    public Result doHandle(CommandContext context, ExpireCommand command) {
        long currentTime = System.currentTimeMillis();
        // Seconds are capped at ServerPlatform.maxExpireTime() before the conversion. With a cap
        // of 3600, a request for 7200 seconds sets the deadline to now plus 3,600,000 ms, while 10
        // seconds gives now plus 10,000 ms.
        long expireSeconds = Math.min(command.getSeconds(), ServerPlatform.maxExpireTime());
        long addTimeMillis = expireSeconds * 1000;
        long result = context.globalIndex().expireAt(command.getKey(), currentTime + addTimeMillis);
        return Results.success().andReturn(Value.newLong(result));
    }
}
