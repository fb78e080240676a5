/*
 * Removes elements equal to a given value from the list stored at a key and replies with how many
 * were removed. The sign of the count picks the direction and the limit, and the list's memory
 * change is reported to the global index afterwards. A missing key replies 0 and a key of another
 * type fails; both paths release the command first.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LRemCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

/**
 * Implementation of List command handler LREM
 *
 */
public class LRemCommandHandler extends AbstractCommandHandler<LRemCommand> {

    @Override
    public CommandType type() {
        return CommandType.LREM;
    }

    @Override
    public Result doHandle(CommandContext context, LRemCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            command.release();
            return Results.success().andReturn(Value.LONG_ZERO);
        }

        if (!(cache instanceof ListCache)) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        ListData listData = ((ListCache) cache).getValue();

        long removedCount;
        long oldMemory = listData.memSize();
        // A count of 0 removes every match. A positive count removes up to that many from the
        // head. A negative count is negated and removes from the tail, so -2 removes at most the
        // last two matches.
        if (command.getCount() == 0) {
            removedCount = listData.remove(command.getElement());
        } else if (command.getCount() > 0) {
            removedCount = listData.removeFromFirst(command.getElement(), command.getCount());
        } else {
            removedCount = listData.removeFromLast(command.getElement(), -command.getCount());
        }

        // Reported on every path that reaches the list, including when no element matched.
        long incrementMemory = listData.memSize() - oldMemory;
        context.globalIndex().updateMemory(command.getKey(), incrementMemory);
        return Results.success().andReturn(Value.newLong(removedCount));
    }
}
