/*
 * Stores one or more field/value pairs in the hash held at a key. When the key is absent, an empty
 * hash is created and registered in the global index first. The shared static doHandle measures
 * the hash's memory before and after the write and reports the difference to the index, so index
 * accounting follows each successful write. Callers pass hasReturn to choose between replying with
 * a count of newly added fields and replying with a plain OK.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HSetCommand;
import kd.bos.xcache.server.cmd.model.param.FieldAndValue;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;
import kd.bos.xcache.server.store.data.hash.HashCache;
import kd.bos.xcache.server.store.data.hash.HashData;

/**
 * Implementation of Hash cache command handler HSET
 *
 */
public class HSetCommandHandler extends AbstractCommandHandler<HSetCommand> {

    @Override
    public CommandType type() {
        return CommandType.HSET;
    }

    @Override
    public Result doHandle(CommandContext context, HSetCommand command) {
        return doHandle(context, command, true);
    }

    /**
     * Static and protected, so other handlers in this package or subclasses can call it without an
     * instance. Passing hasReturn as false replaces the count reply with OK.
     */
    protected static Result doHandle(CommandContext context, HSetCommand command, boolean hasReturn) {
        CacheObject cache = context.globalIndex().find(command.getKey());
        if (null == cache) {
            cache = DataFactory.newHashCache();
            context.globalIndex().put(command.getKey(), cache);
        }

        // A key that already holds another type is left untouched. The command is released before
        // the error because none of its pairs will be stored.
        if (!(cache instanceof HashCache)) {
            command.release();
            return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
        }

        HashData hashData = ((HashCache) cache).getValue();
        long oldMemory = hashData.memSize();
        Value addCount;
        // With a single pair, put's boolean is mapped to 1 or 0. With several pairs, the reply is
        // the count that the bulk put returns.
        if (command.getFieldAndValueList().size() == 1) {
            FieldAndValue fieldAndValue = command.getFieldAndValueList().get(0);
            addCount = hashData.put(fieldAndValue.getField(), fieldAndValue.getValue()) ? Value.LONG_ONE : Value.LONG_ZERO;
        } else {
            addCount = Value.newLong(hashData.put(command.getFieldAndValueList()));
        }

        // The delta is positive when the hash grows; for example, 120 bytes before and 168 after
        // reports +48 to the index.
        long incrementMemory = hashData.memSize() - oldMemory;
        context.globalIndex().updateMemory(command.getKey(), incrementMemory);

        return hasReturn ? Results.success().andReturn(addCount) : Results.success().andReturnOperationOK();
    }
}
