/*
 * Replies to a ping: with a message, the message is echoed back as bytes, and with none, the fixed
 * PONG reply is returned.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.Optional;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.PingCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

public class PingCommandHandler
    extends AbstractCommandHandler<PingCommand> {

  /**
   * Built once and shared by every reply that has no message, so no new Value is made per ping.
   */
  public static final Value PONG_VALUE = Value.newString("PONG");

  @Override
  public CommandType type() {
    return CommandType.PING;
  }

  @Override
  public Result doHandle(CommandContext context, PingCommand command) {
    Optional<String> message = command.getMessage();
    if (message.isPresent()) {
      // 返回输入的消息
      return Results.success().andReturn(Value.newBytes(message.get()));
    }
    return Results.success().andReturn(PONG_VALUE);
  }
}
