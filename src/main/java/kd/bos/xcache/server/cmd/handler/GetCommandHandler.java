package kd.bos.xcache.server.cmd.handler;

import io.netty.buffer.ByteBuf;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.GetCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.string.NumberCache;
import kd.bos.xcache.server.store.data.string.StringCache;
import kd.bos.xcache.server.store.index.GlobalIndex;
import kd.bos.xcache.server.util.Longs;

/**
 * Handles GET by finding the key in the global index and choosing the reply by the stored object's
 * class. A number entry is rendered as bytes, and a string entry returns its buffer. Any other
 * type gets a wrong-type error.
 */
public class GetCommandHandler extends AbstractCommandHandler<GetCommand> {

    @Override
    public CommandType type() {
        return CommandType.GET;
    }

    @Override
    public Result doHandle(CommandContext context, GetCommand command) {
        GlobalIndex index = context.globalIndex();
        CacheObject cacheObject = index.find(command.getKey());
        if (null == cacheObject) {
            // A missing key is not an error; it replies with an empty value.
            return Results.success().andReturnEmpty();
        }
        if (cacheObject instanceof NumberCache) {
            // Number entries hold a numeric value, so its long form is converted to bytes with
            // Longs.toStringBytes before being sent as a bytes value.
            Value value = Value.newBytes(Longs.toStringBytes(((NumberCache) cacheObject).getValue().longValue()));
            return Results.success().andReturn(value);
        } else if (cacheObject instanceof StringCache) {
            // The string entry's buffer is wrapped into the reply with Value.newBuffer rather than
            // being converted to a byte array first.
            ByteBuf buffer = ((StringCache) cacheObject).getValue().buffer();
            Value value = Value.newBuffer(buffer);
            return Results.success().andReturn(value);
        } else {
            // Any cache object that is neither a NumberCache nor a StringCache ends here with the
            // wrong-type error.
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
    }
}
