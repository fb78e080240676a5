/*
 * Stores a string value that expires after a number of seconds. A non-positive duration is
 * rejected, and longer ones are capped at the platform's maximum expire time.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SetExCommand;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.DataFactory;

public class SetExCommandHandler
    extends AbstractCommandHandler<SetExCommand> {

  @Override
  public CommandType type() {
    return CommandType.SETEX;
  }

  @Override
  public Result doHandle(CommandContext context, SetExCommand command) {
    // Zero or negative seconds fail with the lowercased command name in the error, and the command
    // is released because its value is never stored.
    if (command.getSeconds() <= 0) {
      command.release();
      return Results.failed().andError(ErrorCode.COMMAND_INVOKE_INVALID_EXPIRE_TIME,
          type().commandName().toLowerCase());
    }
    CacheObject cache = DataFactory.newStringCache(command.getValue());
    // The cap is applied before converting to milliseconds: 100 seconds with a maximum of 60 adds
    // 60000 ms to the current time. Using 1000L keeps the product in long arithmetic.
    long addTimeMillis = Math.min(command.getSeconds(), ServerPlatform.maxExpireTime()) * 1000L;
    context.globalIndex().putAndExpire(command.getKey(), cache, System.currentTimeMillis() + addTimeMillis);
    return Results.success().andReturnOperationOK();
  }

}
