/*
 * Command for SCARD on a single key; it adds nothing beyond its command type.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class SCardCommand extends SingleKeyCommand {

	public SCardCommand() {
	}

	public SCardCommand(Key key) {
		super(key);
	}

	@Override
	public CommandType type() {
		return CommandType.SCARD;
	}
}
