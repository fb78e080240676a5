package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HDelCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;
import kd.bos.xcache.server.store.data.hash.HashData;

/**
 * Handles HDEL by removing the requested fields from a hash entry and reporting the memory change
 * to the global index. Once the hash has no fields left, the whole key is deleted.
 */
public class HDelCommandHandler extends AbstractCommandHandler<HDelCommand> {

    public CommandType type() {
        return CommandType.HDEL;
    };

    public Result doHandle(CommandContext context, HDelCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key is not an error; it replies with Values.LONG_FALSE.
            return Results.success().andReturn(Values.LONG_FALSE);
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        HashData hashData = ((HashCache) cache).getValue();
        long oldMemory = hashData.memSize();
        long removed = hashData.remove(command.getFields());
        // The delta is measured around the removal, so a hash whose memSize drops from 120 to 80
        // reports -40. updateMemory runs before the empty-key removal, while the key is still in
        // the index.
        long incrementMemory = hashData.memSize() - oldMemory;
        context.globalIndex().updateMemory(command.getKey(), incrementMemory);
        if (hashData.size() == 0) {
            context.globalIndex().remove(command.getKey());
        }
        // The reply is the count returned by hashData.remove, taken before the key itself may have
        // been dropped from the index.
        return Results.success().andReturn(Value.newLong(removed));
    }
}
