package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HGetCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Handles HGET by finding a hash entry in the global index and replying with the buffer stored
 * under one field.
 */
public class HGetCommandHandler extends AbstractCommandHandler<HGetCommand> {

    public CommandType type() {
        return CommandType.HGET;
    };

    public Result doHandle(CommandContext context, HGetCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key and, further down, a missing field give the same empty reply, so the
            // client cannot tell them apart. Only an existing non-hash entry is an error.
            return Results.success().andReturnEmpty();
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        BufferString r = ((HashCache) cache).getValue().get(command.getField());
        // A present field's BufferString is sent as a buffer value built from its underlying
        // ByteBuf.
        return r == null ? Results.success().andReturnEmpty()
                : Results.success().andReturn(Value.newBuffer(r.buffer()));
    }
}
