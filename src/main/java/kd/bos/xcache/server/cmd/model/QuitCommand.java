/*
 * Models QUIT; it has no fields and adds only its command type.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

public class QuitCommand extends NoKeyCommand {

	@Override
	public CommandType type() {
		return CommandType.QUIT;
	}
}
