/*
 * Replies with the elements of the list stored at a key between a start and a stop position, as an
 * array. A missing key yields an empty array and a key of another type yields the wrong-type
 * error. What the two positions mean is left entirely to ListData.range.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.List;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LRangeCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

/**
 * Implementation of List command handler LRANGE
 *
 */
public class LRangeCommandHandler extends AbstractCommandHandler<LRangeCommand> {

    @Override
    public CommandType type() {
        return CommandType.LRANGE;
    }

    @Override
    public Result doHandle(CommandContext context, LRangeCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            return Results.success().andReturnEmptyArray();
        }

        if (!(cache instanceof ListCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        ListData listData = ((ListCache) cache).getValue();
        // The BufferStrings returned are converted by Values.buffers2List into protocol values for
        // the array reply. The list itself is not changed.
        List<BufferString> elements = listData.range(command.getStart(), command.getStop());
        return Results.success().andReturnArray(Values.buffers2List(elements));
    }
}
