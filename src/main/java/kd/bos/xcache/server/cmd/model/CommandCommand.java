/*
 * Command model for the COMMAND type, with no key and no extra state.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

public class CommandCommand extends NoKeyCommand {
    @Override
    public CommandType type() {
        return CommandType.COMMAND;
    }
}
