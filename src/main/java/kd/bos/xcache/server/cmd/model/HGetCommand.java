/*
 * Single hash field read holding one key and one field key, with reference counting extended to
 * the field.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class HGetCommand extends SingleKeyCommand {

    @OrderParameter(order = 2)
    private Key field;

    public HGetCommand() {

    }

    public HGetCommand(Key key, Key field) {
        super(key);
        this.field = field;
    }

    @Override
    public CommandType type() {
        return CommandType.HGET;
    }


    public Key getField() {
        return field;
    }

    /**
     * The field must be non-null here; retaining and releasing it alongside the superclass keeps
     * its count in step with the command.
     */
    @Override
    public void retain() {
        super.retain();
        field.retain();
    }

    @Override
    public void release() {
        super.release();
        field.release();
    }

    /**
     * Returns [key, field]; a null field is allowed in this list but not in retain or release.
     */
    @Override
    public List<Object> args() {
        return Arrays.asList(key, field);
    }
}
