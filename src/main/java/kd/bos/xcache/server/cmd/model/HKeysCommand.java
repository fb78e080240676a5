/*
 * Hash field-name listing command; it adds no arguments beyond the key it inherits.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class HKeysCommand extends SingleKeyCommand {

    public HKeysCommand() {
    }

    public HKeysCommand(Key key) {
        super(key);
    }

    @Override
    public CommandType type() {
        return CommandType.HKEYS;
    }
}
