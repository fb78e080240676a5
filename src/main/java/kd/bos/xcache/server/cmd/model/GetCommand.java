/*
 * Single-key read command; it adds no arguments beyond the key it inherits.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class GetCommand extends SingleKeyCommand {

    public GetCommand() {
    }

    public GetCommand(Key key) {
        super(key);
    }

    @Override
    public CommandType type() {
        return CommandType.GET;
    }
}
