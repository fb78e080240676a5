/*
 * Clamps the requested percent into 0..100 and asks the current global index to reset its
 * used-memory figure by it. The reply is the long the index returns.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ResetMemoryCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

public class ResetMemoryCommandHandler
    extends AbstractCommandHandler<ResetMemoryCommand> {

  @Override
  public CommandType type() {
    return CommandType.RESET_MEMORY;
  }

  @Override
  public Result doHandle(CommandContext context, ResetMemoryCommand command) {
    // Clamping keeps the int cast in range: 150 becomes 100 and -5 becomes 0.
    long percent = Math.max(0, Math.min(100, command.getPercent()));
    long ret = context.globalIndex().resetUsedMemory((int) percent);
    return Results.success().andReturn(Value.newLong(ret));
  }

}
