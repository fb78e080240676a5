/*
 * Holds a key and a long index for the LINDEX command type; args returns them in that order as a
 * fixed-size list.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class LIndexCommand extends SingleKeyCommand {

	/**
	 * Ordered parameter 2; the key itself is held by the parent class.
	 */
	@OrderParameter(order = 2)
	private long index;

	public LIndexCommand() {
	}

	public LIndexCommand(Key key, long index) {
		super(key);
		this.index = index;
	}

	@Override
	public CommandType type() {
		return CommandType.LINDEX;
	}

	public long getIndex() {
		return index;
	}

	@Override
	public List<Object> args() {
		return Arrays.<Object>asList(key, index);
	}
}
