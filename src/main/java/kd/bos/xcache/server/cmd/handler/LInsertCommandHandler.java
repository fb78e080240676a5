/*
 * Inserts an element just before or after a matching pivot in the list stored at a key, and
 * replies with the new list length. The pivot search and the insert are a single ListData call,
 * and its boolean decides both the reply and whether index memory is updated. Each early or failed
 * path releases what the handler still holds: the whole command when the key is missing or of
 * another type, and only the element when the pivot is absent.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LInsertCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

/**
 * Implementation of List command handler LINSERT
 *
 */
public class LInsertCommandHandler extends AbstractCommandHandler<LInsertCommand> {

    @Override
    public CommandType type() {
        return CommandType.LINSERT;
    }

    @Override
    public Result doHandle(CommandContext context, LInsertCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        // A missing key is treated as having nothing to insert into and replies 0, which is
        // distinct from the -1 given for a missing pivot.
        if (null == cache) {
            command.release();
            return Results.success().andReturn(Value.LONG_ZERO);
        }

        if (!(cache instanceof ListCache)) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        boolean foundPivot;
        ListData listData = ((ListCache) cache).getValue();
        long oldMemory = listData.memSize();
        if (command.isBefore()) {
            foundPivot = listData.insertBefore(command.getPivot(), command.getElement());
        } else {
            foundPivot = listData.insertAfter(command.getPivot(), command.getElement());
        }

        // Memory is reported only when something was inserted. The reply is the list size after
        // insertion, so a 3-element list replies 4.
        if (foundPivot) {
            long incrementMemory = listData.memSize() - oldMemory;
            context.globalIndex().updateMemory(command.getKey(), incrementMemory);
            return Results.success().andReturn(Value.newLong(listData.size()));
        } else {
            // Nothing was inserted, so the element left with this handler is released.
            command.getElement().release();
            return Results.success().andReturn(Value.newLong(-1));
        }
    }
}
