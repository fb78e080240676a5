/*
 * Models RESET_MEMORY with one long percent; it is broadcast and marks its results as summable,
 * and args sends only the percent.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class ResetMemoryCommand extends NoKeyCommand {
	/**
	 * Stored as given; this class enforces no bounds such as 0 to 100.
	 */
	@OrderParameter(order = 2)
	private long percent;
	public ResetMemoryCommand() {
	}

	public ResetMemoryCommand(long percent) {
		this.percent = percent;
	}

	@Override
	public CommandType type() {
		return CommandType.RESET_MEMORY;
	}

	@Override
	public boolean isBroadcast() {
		return true;
	}

	@Override
	public boolean resultSumAble() {
		return true;
	}

	public long getPercent() {
		return percent;
	}

	@Override
	public List<Object> args() {
		return Collections.singletonList(percent);
	}
}
