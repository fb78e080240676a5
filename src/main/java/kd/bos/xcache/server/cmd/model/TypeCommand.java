/*
 * Single-key command whose type() is TYPE; the empty constructor allows reflective creation, the
 * other passes the key up.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class TypeCommand extends SingleKeyCommand {

    public TypeCommand() {
    }

    public TypeCommand(Key key) {
        super(key);
    }

    @Override
    public CommandType type() {
        return CommandType.TYPE;
    }
}
