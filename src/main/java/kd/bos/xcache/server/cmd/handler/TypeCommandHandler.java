/*
 * Reports the stored type of one key by looking it up in the global index. It returns the cache
 * object's own type() string, or the literal "none" when the key is absent.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.TypeCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.index.GlobalIndex;

public class TypeCommandHandler extends AbstractCommandHandler<TypeCommand> {
    @Override
    public CommandType type() {
        return CommandType.TYPE;
    }

    @Override
    public Result doHandle(CommandContext context, TypeCommand command) {
        GlobalIndex index = context.globalIndex();
        CacheObject cacheObject = index.find(command.getKey());
        // A missing key still succeeds; the "none" string stands in for a type so callers always
        // receive a string reply.
        if (null == cacheObject) {
            return Results.success().andReturn(Value.newString("none"));
        }
        return Results.success().andReturn(Value.newString(cacheObject.type()));
    }
}
