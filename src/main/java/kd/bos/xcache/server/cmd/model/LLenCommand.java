/*
 * Command for LLEN on a single key; it adds nothing beyond its command type.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class LLenCommand extends SingleKeyCommand {

	public LLenCommand() {
	}

	public LLenCommand(Key key) {
		super(key);
	}

	@Override
	public CommandType type() {
		return CommandType.LLEN;
	}
}
