/*
 * Adds members to the set at a key, creating and registering an empty set when the key is missing,
 * and replies with the count that SetData.add reports. Index memory accounting receives only the
 * change in the set's memSize, measured before and after the add.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SAddCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;
import kd.bos.xcache.server.store.data.set.SetCache;
import kd.bos.xcache.server.store.data.set.SetData;

public class SAddCommandHandler
    extends AbstractCommandHandler<SAddCommand> {

  @Override
  public CommandType type() {
    return CommandType.SADD;
  }

  @Override
  public Result doHandle(CommandContext context, SAddCommand command) {
    CacheObject cache = context.globalIndex().find(command.getKey());
    if (null == cache) {
      cache = DataFactory.newSetCache();
      context.globalIndex().put(command.getKey(), cache);
    }
    // A key holding some other type fails without change, and the command is released because none
    // of its members were taken into a set.
    if (!(cache instanceof SetCache)) {
      command.release();
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
    SetData setData = ((SetCache) cache).getValue();
    long oldMemory = setData.memSize();
    long addCount = setData.add(command.getMembers());
    // Only the difference is sent on: 500 before and 580 after passes +80 to updateMemory.
    long incrementMemory = setData.memSize() - oldMemory;
    context.globalIndex().updateMemory(command.getKey(), incrementMemory);
    return Results.success().andReturn(Value.newLong(addCount));
  }

}
