/*
 * Increment-by command pairing one key with a long amount, which is the second ordered parameter.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class IncrbyCommand extends SingleKeyCommand {

    @OrderParameter(order = 2)
    private long increment;


    /**
     * This constructor leaves increment at 0, so a command built this way adds nothing unless the
     * field is filled.
     */
    public IncrbyCommand() {
    }

    public IncrbyCommand(Key key, long increment) {
        super(key);
        this.increment = increment;
    }

    @Override
    public CommandType type() {
        return CommandType.INCRBY;
    }

    public long getIncrement() {
        return increment;
    }

    /**
     * Returns two elements, the key then the amount boxed as a Long, e.g. [k, 3] for an increment
     * of 3.
     */
    @Override
    public List<Object> args() {
        return Arrays.asList(key, increment);
    }
}
