/*
 * Answers a string-length query for one key by looking it up in the global index from the command
 * context. A missing key gives zero, a number or string cache object gives its own length() as a
 * long, and any other stored type yields a failed result carrying the wrong-type error code.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.StrlenCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.string.NumberCache;
import kd.bos.xcache.server.store.data.string.StringCache;
import kd.bos.xcache.server.store.index.GlobalIndex;

public class StrlenCommandHandler extends AbstractCommandHandler<StrlenCommand> {
    @Override
    public CommandType type() {
        return CommandType.STRLEN;
    }

    @Override
    public Result doHandle(CommandContext context, StrlenCommand command) {
        GlobalIndex index = context.globalIndex();
        CacheObject cacheObject = index.find(command.getKey());
        // An absent key is not an error here: it reports length zero, the same reply an empty
        // value would give.
        if (null == cacheObject) {
            return Results.success().andReturn(Value.LONG_ZERO);
        }
        // Only these two cache classes are measured; a hash or any other CacheObject subtype falls
        // through to the wrong-type failure below instead of reporting a length.
        if (cacheObject instanceof NumberCache || cacheObject instanceof StringCache) {
            Value value = Value.newLong(cacheObject.length());
            return Results.success().andReturn(value);
        }
        return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
}
