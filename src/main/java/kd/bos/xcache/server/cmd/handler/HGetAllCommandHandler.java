package kd.bos.xcache.server.cmd.handler;

import java.util.LinkedList;
import java.util.List;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HGetAllCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.data.hash.HashCache;
import kd.bos.xcache.server.store.data.hash.HashData;

/**
 * Handles HGETALL by returning every field of a hash entry together with its value as one flat
 * array.
 */
public class HGetAllCommandHandler extends AbstractCommandHandler<HGetAllCommand> {

    public CommandType type() {
        return CommandType.HGETALL;
    };

    public Result doHandle(CommandContext context, HGetAllCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key yields an empty array, so the client cannot tell it from a hash with
            // no fields. An existing entry that is not a HashCache is a wrong-type error.
            return Results.success().andReturnEmptyArray();
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        HashData hashData = ((HashCache) cache).getValue();
        List<Value> ret = new LinkedList<>();
        // Each field is followed by its value, so a hash with fields f1 and f2 replies [f1, v1,
        // f2, v2], always 2n elements. The order follows the iteration order of hashData.fields().
        for (Key each : hashData.fields()) {
            ret.add(Values.KEY_2_VALUE.apply(each));
            ret.add(Values.BUFFER_2_VALUE.apply(hashData.get(each)));
        }
        return Results.success().andReturnArray(ret);
    }
}
