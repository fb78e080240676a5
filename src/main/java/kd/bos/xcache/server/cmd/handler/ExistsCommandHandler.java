/*
 * Handles EXISTS by looking up each requested key in the global index and replying with how many
 * lookups found an entry.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ExistsCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.index.GlobalIndex;

/**
 * 存在 key，返回 1,否则返回 0
 * 传入一个 key ，则 返回 1 或 0 
 * 多个key，则命中多少数量返回多少数量 
 */
public class ExistsCommandHandler extends AbstractCommandHandler<ExistsCommand>{

    @Override
    public CommandType type() {
        return CommandType.EXISTS;
    }

    @Override
    public Result doHandle(CommandContext context, ExistsCommand command) {
        GlobalIndex index = context.globalIndex();
        long ret = 0;
        // Keys are counted per occurrence, not per distinct key. For keys [a, a, b] where only a
        // is present, find succeeds twice and the reply is 2. An empty key list replies 0.
        for (Key key : command.getKeys()) {
            if (null != index.find(key)) {
                ret ++;
            }
        }
        return Results.success().andReturn(Value.newLong(ret));
    }
}
