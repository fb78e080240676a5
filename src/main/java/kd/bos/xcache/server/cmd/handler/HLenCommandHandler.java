package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HLenCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Handles HLEN by replying with the length of a hash entry as a long, taken from cache.length() on
 * the cache object rather than from the hash data directly.
 */
public class HLenCommandHandler extends AbstractCommandHandler<HLenCommand> {

    public CommandType type() {
        return CommandType.HLEN;
    };

    public Result doHandle(CommandContext context, HLenCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key replies with Values.LONG_EMPTY instead of an error.
            return Results.success().andReturn(Values.LONG_EMPTY);
        }
        if (cache instanceof HashCache) {
            return Results.success().andReturn(Value.newLong(cache.length()));
        }
        // Reached only when the key exists but holds something other than a HashCache. The type
        // check above is positive, so the error is the fall-through case.
        return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
}
