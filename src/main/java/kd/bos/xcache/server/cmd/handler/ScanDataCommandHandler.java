/*
 * Runs the shared scan with a mapper that renders each matching entry as a four-item list: the
 * key, its value's type name, the key plus value memory size, and the value's length.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.Arrays;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ScanDataCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.model.Result;

public class ScanDataCommandHandler
    implements CommandHandler<ScanDataCommand> {

  @Override
  public CommandType type() {
    return CommandType.SCANDATA;
  }

  @Override
  public Result handle(CommandContext context, ScanDataCommand command) {
    // Cursor handling and filtering are exactly those of ScanCommandHandler.doScan; only the
    // per-entry shape differs.
    return ScanCommandHandler.doScan(context, command, (v) ->
        Value.newList(Arrays.asList(Values.KEY_2_VALUE.apply(v.getKey()),
            Value.newBytes(v.getValue().type()), Value.newLong((long) v.getKey().memSize() + v.getValue().memSize()),
            Value.newLong(v.getValue().length()))));
  }
}
