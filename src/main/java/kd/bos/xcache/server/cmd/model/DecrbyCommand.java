/*
 * Decrement-by command pairing one key with a long amount, which is the second ordered parameter.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class DecrbyCommand extends SingleKeyCommand {

    @OrderParameter(order = 2)
    private long decrement;


    /**
     * This constructor leaves decrement at 0, so a command built this way decrements by nothing
     * unless the field is filled.
     */
    public DecrbyCommand() {
    }

    public DecrbyCommand(Key key, long decrement) {
        super(key);
        this.decrement = decrement;
    }

    @Override
    public CommandType type() {
        return CommandType.DECRBY;
    }

    public long getDecrement() {
        return decrement;
    }

    /**
     * Returns two elements, the key then the amount boxed as a Long, e.g. [k, 5] for a decrement
     * of 5.
     */
    @Override
    public List<Object> args() {
        return Arrays.asList(key, decrement);
    }
}
