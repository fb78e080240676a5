package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HExistsCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Handles HEXISTS by looking up the key and checking that it holds a hash. It replies with
 * Values.LONG_TRUE or Values.LONG_FALSE depending on whether that hash contains the requested
 * field.
 */
public class HExistsCommandHandler extends AbstractCommandHandler<HExistsCommand> {

    public CommandType type() {
        return CommandType.HEXISTS;
    };

    public Result doHandle(CommandContext context, HExistsCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key is treated like a missing field and replies Values.LONG_FALSE instead
            // of an error. Only an existing non-hash entry produces the wrong-type error.
            return Results.success().andReturn(Values.LONG_FALSE);
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        Value r = ((HashCache) cache).getValue().exists(command.getField()) ? Values.LONG_TRUE : Values.LONG_FALSE;
        return Results.success().andReturn(r);
    }
}
