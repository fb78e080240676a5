/*
 * Flush-everything command with no key; it is broadcast, but its results are marked as not
 * summable.
 */
package kd.bos.xcache.server.cmd.model;

import kd.bos.xcache.server.protocol.CommandType;

public class FlushAllCommand extends NoKeyCommand {
    @Override
    public CommandType type() {
        return CommandType.FLUSHALL;
    }

    @Override
    public boolean isBroadcast() {
        return true;
    }

    @Override
    public boolean resultSumAble() {
        return false;
    }
}
