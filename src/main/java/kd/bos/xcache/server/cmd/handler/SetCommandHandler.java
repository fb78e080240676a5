/*
 * Stores a string value under a key with a plain put, whatever the key held before, and replies
 * OK.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SetCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;

public class SetCommandHandler
    extends AbstractCommandHandler<SetCommand> {

  @Override
  public CommandType type() {
    return CommandType.SET;
  }

  @Override
  public Result doHandle(CommandContext context, SetCommand command) {
    // No lookup is made first, so the new string cache is built and put unconditionally, replacing
    // any object of any type.
    CacheObject cache = DataFactory.newStringCache(command.getValue());
    context.globalIndex().put(command.getKey(), cache);
    return Results.success().andReturnOperationOK();
  }

}
