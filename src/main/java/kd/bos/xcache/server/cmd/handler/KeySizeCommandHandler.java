/*
 * Replies with the number of keys in the global index that match the command's pattern, as a long.
 * GlobalIndex.size does all the matching and counting, and nothing in the store is modified.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.KeySizeCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * 此命令用于扩展统计XCache中满足pattern的Key的数量。
 *
 */
public class KeySizeCommandHandler extends AbstractCommandHandler<KeySizeCommand> {

    @Override
    public CommandType type() {
        return CommandType.KEYSIZE;
    }

    @Override
    public Result doHandle(CommandContext context, KeySizeCommand command) {
        Value result = Value.newLong(context.globalIndex().size(command.getPattern()));
        return Results.success().andReturn(result);
    }
}
