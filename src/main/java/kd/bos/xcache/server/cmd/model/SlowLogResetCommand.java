package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

/**
 * SlowLog Reset, 清除所有慢日志, 格式 {@code SLOWLOG RESET}
 */
public class SlowLogResetCommand extends NoKeyCommand {

	/**
	 * Takes no arguments.
	 */
	@Override
	public CommandType type() {
		return CommandType.SLOWLOG_RESET;
	}
}
