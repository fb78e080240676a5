/*
 * Reports the number of members of the set stored at a key, as given by the cache object's length.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SCardCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.set.SetCache;

public class SCardCommandHandler
    extends AbstractCommandHandler<SCardCommand> {

  @Override
  public CommandType type() {
    return CommandType.SCARD;
  }

  @Override
  public Result doHandle(CommandContext context, SCardCommand command) {
    CacheObject cache = context.globalIndex().find(command.getKey());
    if (null == cache) {
      // A missing key is not an error: the shared LONG_EMPTY value is returned, and no set is
      // created.
      return Results.success().andReturn(Values.LONG_EMPTY);
    }
    // Any non-set value at the key yields the wrong-type error rather than a length.
    if (!(cache instanceof SetCache)) {
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_ARG_WRONG_TYPE);
    }
    return Results.success().andReturn(Value.newLong(cache.length()));
  }

}
