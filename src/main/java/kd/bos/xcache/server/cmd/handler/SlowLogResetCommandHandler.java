/*
 * Clears the slow log held by SlowLogManger and replies with the standard OK result.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SlowLogResetCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLogManger;

public class SlowLogResetCommandHandler
    extends AbstractCommandHandler<SlowLogResetCommand> {

  @Override
  public CommandType type() {
    return CommandType.SLOWLOG_RESET;
  }

  @Override
  public Result doHandle(CommandContext context, SlowLogResetCommand command) {
    // The reset acts on static state shared by the whole process, not on anything in the caller's
    // context.
    SlowLogManger.reset();
    return Results.success().andReturnOperationOK();
  }

}
