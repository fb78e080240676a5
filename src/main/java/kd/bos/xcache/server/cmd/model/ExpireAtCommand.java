/*
 * Command that sets a key's expiry to a given long timestamp, held as the second ordered parameter
 * after the key.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class ExpireAtCommand extends SingleKeyCommand {

    @OrderParameter(order = 2)
    private long timestamp;


    /**
     * The no-argument form leaves timestamp at 0 until the field is assigned.
     */
    public ExpireAtCommand() {
    }

    public ExpireAtCommand(Key key, long timestamp) {
        super(key);
        this.timestamp = timestamp;
    }

    @Override
    public CommandType type() {
        return CommandType.EXPIREAT;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns [key, timestamp], with the timestamp boxed as a Long.
     */
    @Override
    public List<Object> args() {
        return Arrays.asList(key, timestamp);
    }
}
