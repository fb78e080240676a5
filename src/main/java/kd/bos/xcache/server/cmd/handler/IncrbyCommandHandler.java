/*
 * Adds a signed increment to the number stored at a key and replies with the new value. The static
 * doIncr holds the logic and is shared with the INCR handler, which passes a step of 1. A missing
 * key is created holding the increment itself. An existing number is incremented after an overflow
 * check. Strings and other types fail with distinct error codes.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.IncrbyCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.data.string.NumberCache;
import kd.bos.xcache.server.store.data.string.StringCache;
import kd.bos.xcache.server.store.index.GlobalIndex;
import kd.bos.xcache.server.util.Longs;

/**
 * Implementation of Number command handler INCRBY
 *
 */
public class IncrbyCommandHandler extends AbstractCommandHandler<IncrbyCommand> {

    @Override
    public CommandType type() {
        return CommandType.INCRBY;
    }

    @Override
    public Result doHandle(CommandContext context, IncrbyCommand command) {
        return doIncr(context, command.getKey(), command.getIncrement());
    }

    /**
     * inc may be negative, so this also decrements. A missing key with inc -3 becomes a number
     * cache holding -3, and the reply is -3.
     */
    protected static Result doIncr(CommandContext context, Key key, long inc) {
        GlobalIndex index = context.globalIndex();
        CacheObject cacheObject = index.find(key);
        if (null == cacheObject) {
            cacheObject = DataFactory.newNumberCache(inc);
            index.put(key, cacheObject);
            return Results.success().andReturn(Value.newLong(inc));
        } else if (cacheObject instanceof NumberCache) {
            NumberCache numberCache = (NumberCache) cacheObject;
            // Checked before the change, so a refused increment leaves the stored value as it was.
            // For example, a value of Long.MAX_VALUE with inc 1 is refused rather than wrapping.
            if (Longs.isAdditionOverflow(numberCache.getValue(), inc)) {
                return Results.failed().andError(ErrorCode.COMMAND_INVOKE_INCREMENT_OVERFLOW);
            }
            long r = numberCache.increment(inc);
            return Results.success().andReturn(Value.newLong(r));
        } else if (cacheObject instanceof StringCache) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_INCREMENT_STRING);
        } else {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
    }
}
