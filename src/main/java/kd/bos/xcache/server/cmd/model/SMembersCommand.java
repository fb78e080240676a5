/*
 * Command for SMEMBERS on a single key; it declares no fields and only supplies its type.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class SMembersCommand extends SingleKeyCommand {

	public SMembersCommand() {
	}

	public SMembersCommand(Key key) {
		super(key);
	}

	@Override
	public CommandType type() {
		return CommandType.SMEMBERS;
	}
}
