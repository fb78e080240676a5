/*
 * Models RPUSH: one key followed by a list of element buffers. retain and release handle the key
 * through the parent, then each element in list order.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class RPushCommand extends SingleKeyCommand {

	@OrderParameter(order = 2, displayName = "element")
	private List<BufferString> elements;

	public List<BufferString> getElements() {
		return elements;
	}

	public RPushCommand() {
	}

	public RPushCommand(Key key, List<BufferString> elements) {
		super(key);
		this.elements = elements;
	}

	@Override
	public CommandType type() {
		return CommandType.RPUSH;
	}

	@Override
	public void retain() {
		super.retain();
		for (BufferString each : elements) {
			each.retain();
		}
	}

	@Override
	public void release() {
		super.release();
		for (BufferString each : elements) {
			each.release();
		}
	}

	@Override
	public List<Object> args() {
		// Capacity is sized for the key plus all elements. Example: key k with [a, b] gives [k, a,
		// b]; an empty element list gives just [k].
		List<Object> result = new ArrayList<>(1 + elements.size());
		result.add(key);
		result.addAll(elements);
		return result;
	}

}
