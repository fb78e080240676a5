/*
 * Multi-pair hash write that reuses the parent's field-value storage, reference counting and
 * argument list; only the reported type differs.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.List;

import kd.bos.xcache.server.cmd.model.param.FieldAndValue;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class HMSetCommand extends HSetCommand {

    public HMSetCommand() {

    }

    public HMSetCommand(Key key, List<FieldAndValue> fieldAndValueList) {
        super(key, fieldAndValueList);
    }

    @Override
    public CommandType type() {
        return CommandType.HMSET;
    }
}
