/*
 * Models a keyless command that carries one pattern string. It is marked as broadcast, and its
 * argument list holds only the pattern.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class KeysCommand extends NoKeyCommand {

	@OrderParameter(order = 2)
	private String pattern;

	public KeysCommand() {
	}

	public KeysCommand(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public CommandType type() {
		return CommandType.KEYS;
	}

	@Override
	public boolean isBroadcast() {
		return true;
	}
	public String getPattern() {
		return pattern;
	}
	@Override
	public List<Object> args() {
		// Returns an immutable one-item list; a null pattern stays in it as a null entry.
		return Collections.singletonList(pattern);
	}
}
