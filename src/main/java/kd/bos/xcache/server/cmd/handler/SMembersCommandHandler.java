/*
 * Lists every member of the set at a key as an array reply, converting the set's stored buffers
 * into protocol values through Values.buffers2List.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SMembersCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.set.SetCache;
import kd.bos.xcache.server.store.data.set.SetData;

public class SMembersCommandHandler
    extends AbstractCommandHandler<SMembersCommand> {

  @Override
  public CommandType type() {
    return CommandType.SMEMBERS;
  }

  @Override
  public Result doHandle(CommandContext context, SMembersCommand command) {
    CacheObject cache = context.globalIndex().find(command.getKey());
    if (null == cache) {
      // An absent key gives an empty array rather than an error, so the reply is still an array.
      return Results.success().andReturnEmptyArray();
    }
    // Values of another type are refused with the wrong-type error.
    if (!(cache instanceof SetCache)) {
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
    SetData setData = ((SetCache) cache).getValue();
    return Results.success().andReturnArray(Values.buffers2List(setData.values()));
  }

}
