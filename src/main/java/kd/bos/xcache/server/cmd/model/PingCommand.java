/*
 * Models PING with an optional message; the argument list is empty when no message is given and
 * otherwise holds only that message.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class PingCommand extends NoKeyCommand {

	/**
	 * Ordered parameter 1, not 2 as in the other keyless commands here.
	 */
	@OrderParameter(order = 1)
	private Optional<String> message;

	public PingCommand() {
	}

	public PingCommand(Optional<String> message) {
		this.message = message;
	}

	@Override
	public CommandType type() {
		return CommandType.PING;
	}

	public Optional<String> getMessage() {
		return message;
	}

	@Override
	public List<Object> args() {
		return message.isPresent() ? Collections.singletonList(message.get()) : Collections.emptyList();
	}
}
