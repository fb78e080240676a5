/*
 * Key-count command with no key, flagged as broadcast and as having results that can be summed.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

public class DBSizeCommand extends NoKeyCommand {

    @Override
    public CommandType type() {
        return CommandType.DBSIZE;
    }

    @Override
    public boolean isBroadcast() {
        return true;
    }

    @Override
    public boolean resultSumAble() {
        return true;
    }
}
