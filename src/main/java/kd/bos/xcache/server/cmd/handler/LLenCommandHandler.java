/*
 * Replies with the number of elements in the list stored at a key. A missing key replies with
 * Values.LONG_EMPTY instead of an error, and a key of another type fails with the wrong-type
 * error.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.LLenCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.list.ListCache;

/**
 * Implementation of List command handler LLEN
 *
 */
public class LLenCommandHandler extends AbstractCommandHandler<LLenCommand> {

    @Override
    public CommandType type() {
        return CommandType.LLEN;
    }

    @Override
    public Result doHandle(CommandContext context, LLenCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            return Results.success().andReturn(Values.LONG_EMPTY);
        }

        if (!(cache instanceof ListCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        // The length is read from the CacheObject itself, after the type check has confirmed it is
        // a list.
        return Results.success().andReturn(Value.newLong(cache.length()));
    }
}
