package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.HMSetCommand;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.model.Result;

/**
 * Handles HMSET by delegating to the static HSetCommandHandler.doHandle with false as its third
 * argument, so it shares the HSET code path. The lock is still taken here by
 * AbstractCommandHandler.
 */
public class HMSetCommandHandler extends AbstractCommandHandler<HMSetCommand> {

    public CommandType type() {
        return CommandType.HMSET;
    };

    public Result doHandle(CommandContext context, HMSetCommand command) {
        return HSetCommandHandler.doHandle(context, command, false);
    }
}
