package kd.bos.xcache.server.cmd.handler;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HMGetCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.hash.HashCache;

/**
 * Handles HMGET by reading several fields of one hash entry at once and replying with an array of
 * their values, converted by Values.buffers2List.
 */
public class HMGetCommandHandler extends AbstractCommandHandler<HMGetCommand> {

    public CommandType type() {
        return CommandType.HMGET;
    };

    public Result doHandle(CommandContext context, HMGetCommand command) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            // When the key is missing, the reply still holds one Value.NULL per requested field,
            // so asking for three fields returns [NULL, NULL, NULL].
            return Results.success().andReturnArray(command.getFields().stream().map(f -> Value.NULL).collect(Collectors.toList()));
        }
        if (!(cache instanceof HashCache)) {
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }
        List<BufferString> r = ((HashCache) cache).getValue().get(command.getFields());
        // The hash data's batch get returns the field values in one list, which
        // Values.buffers2List turns into the reply array.
        return r == null ? Results.success().andReturnEmptyArray() : Results.success().andReturnArray(Values.buffers2List(r));
    }
}
