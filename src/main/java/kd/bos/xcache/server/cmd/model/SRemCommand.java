/*
 * Models SREM with a key and a list of member buffers. retain and release act first on the key
 * through the parent and then on each member in order.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class SRemCommand extends SingleKeyCommand {

	@OrderParameter(order = 2, displayName = "member")
	private List<BufferString> members;

	public List<BufferString> getMembers() {
		return members;
	}

	public SRemCommand() {
	}

	public SRemCommand(Key key, List<BufferString> members) {
		super(key);
		this.members = members;
	}

	@Override
	public CommandType type() {
		return CommandType.SREM;
	}

	@Override
	public void retain() {
		super.retain();
		for (BufferString each : members) {
			each.retain();
		}
	}

	@Override
	public void release() {
		super.release();
		for (BufferString each : members) {
			each.release();
		}
	}

	@Override
	public List<Object> args() {
		// Example: key k with members [x, y] yields [k, x, y]; a null member list throws here and
		// in retain and release.
		List<Object> result = new ArrayList<>(1 + members.size());
		result.add(key);
		result.addAll(members);
		return result;
	}
}
