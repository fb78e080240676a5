/*
 * Returns every key in the global index that matches the command's pattern as an array reply.
 * GlobalIndex.allKeys does the matching and Values.keys2List turns the keys into protocol values.
 * Nothing in the store is changed.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.List;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.KeysCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.index.GlobalIndex;

/**
 * 此命令用于查询满足Pattern规则的所有Key。
 *
 */
public class KeysCommandHandler extends AbstractCommandHandler<KeysCommand> {

    @Override
    public CommandType type() {
        return CommandType.KEYS;
    }

    @Override
    public Result doHandle(CommandContext context, KeysCommand command) {
        GlobalIndex index = context.globalIndex();
        List<Value> values = Values.keys2List(index.allKeys(command.getPattern()));
        return Results.success().andReturnArray(values);
    }
}
