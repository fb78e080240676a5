/*
 * Multi-key delete command; spilt rebuilds the same command type over any given sub-list of keys.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.List;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class DelCommand extends MultiKeyCommand {

    public DelCommand() {

    }

    public DelCommand(List<Key> keys) {
        super(keys);
    }

    @Override
    public CommandType type() {
        return CommandType.DEL;
    }

    /**
     * A fresh DelCommand is created, so each part of a divided key list becomes an independent
     * command.
     */
    @Override
    public Command spilt(List<Key> keys) {
        return new DelCommand(keys);
    }
}
