/*
 * Removes members from the set at a key and replies with the count SetData.remove reports. When
 * the set ends up empty, the key itself is removed from the index. Otherwise the index is given
 * the memory change measured around the removal.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SRemCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.set.SetCache;
import kd.bos.xcache.server.store.data.set.SetData;

public class SRemCommandHandler
    extends AbstractCommandHandler<SRemCommand> {

  @Override
  public CommandType type() {
    return CommandType.SREM;
  }

  @Override
  public Result doHandle(CommandContext context, SRemCommand command) {
    CacheObject cache = context.globalIndex().find(command.getKey());
    // Each early exit releases the command, since its members are not consumed.
    if (null == cache) {
      command.release();
      return Results.success().andReturn(Values.LONG_EMPTY);
    }
    if (!(cache instanceof SetCache)) {
      command.release();
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
    SetData setData = ((SetCache) cache).getValue();
    long oldMemory = setData.memSize();
    long removedCount = setData.remove(command.getMembers());
    long incrementMemory = setData.memSize() - oldMemory;
    // An empty set is dropped entirely: removing all 3 members of a 3-member set deletes the key,
    // so no memory update is sent for it.
    if (setData.size() == 0) {
      context.globalIndex().remove(command.getKey());
    } else {
      context.globalIndex().updateMemory(command.getKey(), incrementMemory);
    }
    return Results.success().andReturn(Value.newLong(removedCount));
  }

}
