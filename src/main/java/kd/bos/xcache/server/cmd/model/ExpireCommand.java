/*
 * Command that sets a key's expiry to a count of seconds, held as the second ordered parameter
 * after the key.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class ExpireCommand extends SingleKeyCommand {

    @OrderParameter(order = 2)
    private long seconds;


    /**
     * The no-argument form leaves seconds at 0 until the field is assigned.
     */
    public ExpireCommand() {
    }

    public ExpireCommand(Key key, long seconds) {
        super(key);
        this.seconds = seconds;
    }

    @Override
    public CommandType type() {
        return CommandType.EXPIRE;
    }

    public long getSeconds() {
        return seconds;
    }

    /**
     * Returns [key, seconds], with the seconds boxed as a Long.
     */
    @Override
    public List<Object> args() {
        return Arrays.asList(key, seconds);
    }
}
