package kd.bos.xcache.server.cmd.handler;

import java.util.Set;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HKeysCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Handles HKEYS by replying with the field names of a hash entry, converted to protocol values by
 * Values.keys2List.
 */
public class HKeysCommandHandler extends AbstractCommandHandler<HKeysCommand> {

    public CommandType type() {
        return CommandType.HKEYS;
    };

    public Result doHandle(CommandContext context, HKeysCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // A missing key replies with an empty array rather than an error. An existing entry
            // that is not a HashCache gets the wrong-type error.
            return Results.success().andReturnEmptyArray();
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        // The field set is read and converted while AbstractCommandHandler still holds the index
        // lock, so the reply reflects the fields at that moment.
        Set<Key> fields = ((HashCache) cache).getValue().fields();
        return Results.success().andReturnArray(Values.keys2List(fields));
    }
}
