/*
 * Replies with the length of one field's value in the hash stored at a key. A missing key and a
 * missing field both reply 0, so the two cases look the same to a client. A key holding another
 * type is an error.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HStrlenCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Implementation of Hash command handler HSTRLEN
 * <p>
 * Returns the string length of the value associated with field in the hash stored at key.
 *
 */
public class HStrlenCommandHandler extends AbstractCommandHandler<HStrlenCommand> {

    @Override
    public CommandType type() {
        return CommandType.HSTRLEN;
    }

    @Override
    public Result doHandle(CommandContext context, HStrlenCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            return Results.success().andReturn(Value.LONG_ZERO);
        }

        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        // Only the requested field is looked up; a null result means the field is absent.
        BufferString r = ((HashCache) cache).getValue().get(command.getField());

        // The reply is the BufferString's length as a long. An absent field replies 0, the same as
        // a missing key.
        return r == null ? Results.success().andReturn(Value.LONG_ZERO) : Results.success().andReturn(Value.newLong(r.length()));
    }
}
