/*
 * Carries a key plus start and stop offsets for LRANGE; args lists them as key, start, stop.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class LRangeCommand extends SingleKeyCommand {

	/**
	 * Start is ordered parameter 2 and stop is 3; neither is checked here for sign or against the
	 * list length.
	 */
	@OrderParameter(order = 2)
	private long start;

	@OrderParameter(order = 3)
	private long stop;

	public LRangeCommand() {
	}

	public LRangeCommand(Key key, long start, long stop) {
		super(key);
		this.start = start;
		this.stop = stop;
	}

	@Override
	public CommandType type() {
		return CommandType.LRANGE;
	}

	public long getStart() {
		return start;
	}

	public long getStop() {
		return stop;
	}

	@Override
	public List<Object> args() {
		return Arrays.<Object>asList(key, start, stop);
	}
}
