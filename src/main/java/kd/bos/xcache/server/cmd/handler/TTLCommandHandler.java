/*
 * Reports a key's remaining time to live by delegating to the global index's ttl call and
 * returning its number unchanged as a long value.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.TTLCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

public class TTLCommandHandler extends AbstractCommandHandler<TTLCommand> {

    @Override
    public CommandType type() {
        return CommandType.TTL;
    }

    @Override
    public Result doHandle(CommandContext context, TTLCommand command) {
        // Any special results for a missing key or a key without expiry come from the index
        // itself; this handler does not inspect or translate them.
        long ret = context.globalIndex().ttl(command.getKey());
        return Results.success().andReturn(Value.newLong(ret));
    }
}
