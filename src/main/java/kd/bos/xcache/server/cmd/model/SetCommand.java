/*
 * Models SET with a key and one value buffer. args gives [key, value], and retain and release
 * cover the key through the parent and then the value.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class SetCommand extends SingleKeyCommand {

	@OrderParameter(order = 2)
	private BufferString value;

	public SetCommand() {
	}

	public SetCommand(Key key, BufferString value) {
		super(key);
		this.value = value;
	}

	@Override
	public CommandType type() {
		return CommandType.SET;
	}

	public BufferString getValue() {
		return value;
	}

	@Override
	public List<Object> args() {
		return Arrays.<Object>asList(key, value);
	}

	@Override
	public void retain() {
		super.retain();
		// The value must be non-null, and each retain needs a later release to keep its count
		// balanced.
		this.value.retain();
	}

	@Override
	public void release() {
		super.release();
		this.value.release();
	}
}
