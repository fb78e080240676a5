/*
 * Multi-key existence check; spilt rebuilds the same command type over any given sub-list of keys.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.List;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class ExistsCommand extends MultiKeyCommand {

    public ExistsCommand() {

    }

    public ExistsCommand(List<Key> keys) {
        super(keys);
    }

    @Override
    public CommandType type() {
        return CommandType.EXISTS;
    }

    /**
     * A fresh ExistsCommand is created, so each part of a divided key list becomes an independent
     * command.
     */
    @Override
    public Command spilt(List<Key> keys) {
        return new ExistsCommand(keys);
    }
}
