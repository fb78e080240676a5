/*
 * Hash field deletion command holding one key and a list of field keys. Reference counting is
 * extended so that retaining or releasing the command also retains or releases every field, and
 * args flattens the key and fields into one list.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class HDelCommand extends SingleKeyCommand {
    /**
     * Must be non-null before retain, release or args is called, since all three iterate it; the
     * no-argument constructor leaves it null.
     */
    @OrderParameter(order = 2, displayName = "field")
    private List<Key> fields;

    public HDelCommand() {

    }

    public HDelCommand(Key key, List<Key> fields) {
        super(key);
        this.fields = fields;
    }

    @Override
    public CommandType type() {
        return CommandType.HDEL;
    }


    public List<Key> getFields() {
        return fields;
    }

    /**
     * Each field's count moves together with the command's, so a retained command keeps every
     * field alive until the matching release.
     */
    @Override
    public void retain() {
        super.retain();
        for (Key each : fields) {
            each.retain();
        }
    }

    @Override
    public void release() {
        super.release();
        for (Key each : fields) {
            each.release();
        }
    }

    @Override
    public List<Object> args() {
        // Sized exactly for the key plus fields; for key k and fields [a, b] the result is [k, a,
        // b].
        List<Object> result = new ArrayList<>(1 + fields.size());
        result.add(key);
        result.addAll(fields);
        return result;
    }
}
