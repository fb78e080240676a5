package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

/**
 * SlowLog Len, 获取慢日志数目, 格式 {@code SLOWLOG LEN}
 */
public class SlowLogLenCommand extends NoKeyCommand {

	/**
	 * Takes no arguments.
	 */
	@Override
	public CommandType type() {
		return CommandType.SLOWLOG_LEN;
	}
}
