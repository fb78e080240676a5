/*
 * Returns slow-log entries as an array, each converted by SlowLog.toValue. With a count it asks
 * SlowLogManger for that many, and without one it asks for all of them.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.SlowLogGetCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLog;
import kd.bos.xcache.server.slowlog.SlowLogManger;

public class SlowLogGetCommandHandler
    extends AbstractCommandHandler<SlowLogGetCommand> {

  @Override
  public CommandType type() {
    return CommandType.SLOWLOG_GET;
  }

  @Override
  public Result doHandle(CommandContext context, SlowLogGetCommand command) {
    // The Long count is narrowed with intValue before it reaches SlowLogManger.get.
    List<SlowLog> slowLogList =
        command.getCount().isPresent() ? SlowLogManger.get(command.getCount().get().intValue())
            : SlowLogManger.getAll();
    return Results.success().andReturnArray(
        slowLogList.stream().map(SlowLog::toValue).collect(Collectors.toList()));
  }

}
