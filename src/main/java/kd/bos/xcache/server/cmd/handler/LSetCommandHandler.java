/*
 * Replaces the element at an index in the list stored at a key and replies OK. Unlike the other
 * list handlers, a missing key is an error. An index that ListData.set rejects with
 * IndexOutOfBoundsException becomes an out-of-range error carrying the exception's message. Each
 * failure path releases the command, and the memory change is reported to the index only after a
 * successful set.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LSetCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

/**
 * Implementation of List command handler LSET
 *
 */
public class LSetCommandHandler extends AbstractCommandHandler<LSetCommand> {

    @Override
    public CommandType type() {
        return CommandType.LSET;
    }

    @Override
    public Result doHandle(CommandContext context, LSetCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_KEY_NOT_EXISTS);
        }
        if (!(cache instanceof ListCache)) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        ListData listData = ((ListCache) cache).getValue();
        // Memory is measured before the set so the delta covers the replaced element. If set
        // throws, updateMemory is never reached and the index total stays unchanged.
        try {
            long oldMemory = listData.memSize();
            listData.set(command.getIndex(), command.getElement());
            long incrementMemory = listData.memSize() - oldMemory;
            context.globalIndex().updateMemory(command.getKey(), incrementMemory);
            return Results.success().andReturnOperationOK();
        } catch (IndexOutOfBoundsException e) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_INDEX_OUT_OF_RANGE, e.getMessage());
        }
    }
}
