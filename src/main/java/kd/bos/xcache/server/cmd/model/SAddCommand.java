/*
 * Models SADD: a key with a list of member buffers. Members are retained and released after the
 * key, one by one in list order, so the list must be set before either call.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class SAddCommand extends SingleKeyCommand {

	@OrderParameter(order = 2, displayName = "member")
	private List<BufferString> members;

	public List<BufferString> getMembers() {
		return members;
	}

	public SAddCommand() {
	}

	public SAddCommand(Key key, List<BufferString> members) {
		super(key);
		this.members = members;
	}

	@Override
	public CommandType type() {
		return CommandType.SADD;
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
		// Builds [key, m1, m2, ...] in member order; duplicates are kept as given, since no
		// deduplication is done here.
		List<Object> result = new ArrayList<>(1 + members.size());
		result.add(key);
		result.addAll(members);
		return result;
	}

}
