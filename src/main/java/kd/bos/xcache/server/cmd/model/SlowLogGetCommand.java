/*
 * Keyless SLOWLOG GET that holds an optional entry count; args is empty without a count and
 * otherwise holds only the count.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

/**
 * SlowLog Get, 获取慢日志, 格式 {@code SLOWLOG GET [count]}
 */
public class SlowLogGetCommand extends NoKeyCommand {

	@OrderParameter(order = 2)
	private Optional<Long> count;

	public SlowLogGetCommand() {
	}

	public SlowLogGetCommand(Optional<Long> count) {
		this.count = count;
	}

	@Override
	public CommandType type() {
		return CommandType.SLOWLOG_GET;
	}

	public Optional<Long> getCount() {
		return count;
	}

	@Override
	public List<Object> args() {
		// Example: Optional.of(10L) gives [10] and Optional.empty() gives []. A null count throws
		// instead of acting as empty.
		return count.isPresent() ? Collections.<Object>singletonList(count.get()) : Collections.<Object>emptyList();
	}
}
