/*
 * Applies the same flow to the index's size figure: the percent is clamped to 0..100 and passed to
 * resetSize, and its long result is returned.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ResetSizeCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

public class ResetSizeCommandHandler
    extends AbstractCommandHandler<ResetSizeCommand> {

  @Override
  public CommandType type() {
    return CommandType.RESET_SIZE;
  }

  @Override
  public Result doHandle(CommandContext context, ResetSizeCommand command) {
    // For example, 250 is cut to 100 and -1 is raised to 0 before narrowing to int.
    long percent = Math.max(0, Math.min(100, command.getPercent()));
    long ret = context.globalIndex().resetSize((int) percent);
    return Results.success().andReturn(Value.newLong(ret));
  }

}
