/*
 * Reads one element of the list stored at a key by its index and replies with it, converted to a
 * protocol value. A missing key gives an empty reply rather than an error. A key holding another
 * type fails with the wrong-type error.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LIndexCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

/**
 * Implementation of List command handler LINDEX
 *
 */
public class LIndexCommandHandler extends AbstractCommandHandler<LIndexCommand> {

    @Override
    public CommandType type() {
        return CommandType.LINDEX;
    }

    @Override
    public Result doHandle(CommandContext context, LIndexCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            return Results.success().andReturnEmpty();
        }

        if (!(cache instanceof ListCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        ListData listData = ((ListCache) cache).getValue();
        // How the index is read, including any out-of-range case, is left to ListData.get.
        // BUFFER_2_VALUE turns whatever get returns into the reply value.
        Value result = Values.BUFFER_2_VALUE.apply(listData.get(command.getIndex()));
        return Results.success().andReturn(result);
    }
}
