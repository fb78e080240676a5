/*
 * Models SETEX: a key, an expiry in seconds and a value buffer, with args in that order.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class SetExCommand extends SingleKeyCommand {

	/**
	 * Seconds are kept as given; zero or negative values are not rejected here.
	 */
	@OrderParameter(order = 2)
	private long seconds;

	@OrderParameter(order = 3)
	private BufferString value;

	public SetExCommand() {
	}

	public SetExCommand(Key key, long seconds, BufferString value) {
		super(key);
		this.seconds = seconds;
		this.value = value;
	}

	@Override
	public CommandType type() {
		return CommandType.SETEX;
	}

	public long getSeconds() {
		return seconds;
	}

	public BufferString getValue() {
		return value;
	}

	@Override
	public void retain() {
		super.retain();
		this.value.retain();
	}

	@Override
	public void release() {
		super.release();
		this.value.release();
	}

	@Override
	public List<Object> args() {
		// Example: key k, 60 and value v give [k, 60L, v]; the value is retained and released
		// after the key.
		return Arrays.<Object>asList(key, seconds, value);
	}

}
