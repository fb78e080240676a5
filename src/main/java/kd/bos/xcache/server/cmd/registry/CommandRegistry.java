/*
 * Scans for concrete Command classes under Command's package, creates one instance of each, and
 * indexes it by its type() so a CommandType finds its Command.
 */
package kd.bos.xcache.server.cmd.registry;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.common.registry.AbstractRegistry;
import kd.bos.xcache.server.protocol.CommandType;

/**
 * all command.
 */
public class CommandRegistry extends AbstractRegistry<CommandType, Command> {

    public CommandRegistry() {
        super(Command::type, Command.class);
    }

}
