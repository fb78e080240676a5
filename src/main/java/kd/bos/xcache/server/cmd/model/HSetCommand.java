/*
 * Hash write command holding one key and a list of field-value pairs. Retaining or releasing the
 * command also retains or releases each pair, and args flattens every pair into alternating field
 * and value entries after the key.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.cmd.model.param.FieldAndValue;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class HSetCommand extends SingleKeyCommand {

    /**
     * Must be non-null before retain, release or args is called, since all three iterate it; the
     * no-argument constructor leaves it null.
     */
    @OrderParameter(order = 2)
    private List<FieldAndValue> fieldAndValueList;

    public HSetCommand() {

    }

    public HSetCommand(Key key, List<FieldAndValue> fieldAndValueList) {
        super(key);
        this.fieldAndValueList = fieldAndValueList;
    }

    @Override
    public CommandType type() {
        return CommandType.HSET;
    }


    public List<FieldAndValue> getFieldAndValueList() {
        return fieldAndValueList;
    }

    /**
     * Each pair's count moves with the command's, so the stored fields and values stay alive while
     * the command is held.
     */
    @Override
    public void retain() {
        super.retain();
        for (FieldAndValue each : fieldAndValueList) {
            each.retain();
        }
    }

    @Override
    public void release() {
        super.release();
        for (FieldAndValue each : fieldAndValueList) {
            each.release();
        }
    }

    @Override
    public List<Object> args() {
        // One slot for the key plus two per pair; with pairs (f1, v1) and (f2, v2) the capacity is
        // 1 + 2 * 2 = 5 and the result is [k, f1, v1, f2, v2].
        List<Object> result = new ArrayList<>(1 + fieldAndValueList.size() * 2);
        result.add(key);
        for (FieldAndValue fieldAndValue : fieldAndValueList) {
            result.add(fieldAndValue.getField());
            result.add(fieldAndValue.getValue());
        }
        return result;
    }
}
