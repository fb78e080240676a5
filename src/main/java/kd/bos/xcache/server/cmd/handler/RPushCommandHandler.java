/*
 * Appends elements to the tail of the list stored at a key, first creating and registering an
 * empty list when the key is missing. The index's memory accounting is kept in step by passing on
 * only the size change the append caused. The reply is the list's new length.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.RPushCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListData;

public class RPushCommandHandler
    extends AbstractCommandHandler<RPushCommand> {

  @Override
  public CommandType type() {
    return CommandType.RPUSH;
  }

  @Override
  public Result doHandle(CommandContext context, RPushCommand command) {
    CacheObject cache = context.globalIndex().find(command.getKey());
    if (null == cache) {
      cache = DataFactory.newListCache();
      context.globalIndex().put(command.getKey(), cache);
    }
    // A key that already holds a non-list value is left untouched, and the command is released
    // because its elements are not stored anywhere.
    if (!(cache instanceof ListCache)) {
      command.release();
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
    ListData listData = ((ListCache) cache).getValue();
    // Memory is measured around the append so only the delta reaches updateMemory: 200 before and
    // 260 after sends +60.
    long oldMemory = listData.memSize();
    listData.addLast(command.getElements());
    long incrementMemory = listData.memSize() - oldMemory;
    context.globalIndex().updateMemory(command.getKey(), incrementMemory);
    return Results.success().andReturn(Value.newLong(listData.size()));
  }
}
