/*
 * Single-key command whose type() is STRLEN; the empty constructor allows reflective creation, the
 * other passes the key up.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class StrlenCommand extends SingleKeyCommand {

    public StrlenCommand() {}

    public StrlenCommand(Key key) {
        super(key);
    }

    @Override
    public CommandType type() {
        return CommandType.STRLEN;
    }
}
