/*
 * Replies with the current number of slow-log entries held by SlowLogManger, as a long.
 */
package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SlowLogLenCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLogManger;

public class SlowLogLenCommandHandler
    extends AbstractCommandHandler<SlowLogLenCommand> {

  @Override
  public CommandType type() {
    return CommandType.SLOWLOG_LEN;
  }

  @Override
  public Result doHandle(CommandContext context, SlowLogLenCommand command) {
    // Reads the static manager directly; the command context is not used.
    return Results.success().andReturn(Value.newLong(SlowLogManger.size()));
  }

}
