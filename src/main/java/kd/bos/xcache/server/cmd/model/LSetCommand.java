/*
 * Models LSET with a key, an index and a replacement element buffer; args yields them in that
 * order.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class LSetCommand extends SingleKeyCommand {

	@OrderParameter(order = 2)
	private long index;

	@OrderParameter(order = 3)
	private BufferString element;

	public LSetCommand() {
	}

	public LSetCommand(Key key, long index, BufferString element) {
		super(key);
		this.index = index;
		this.element = element;
	}

	@Override
	public CommandType type() {
		return CommandType.LSET;
	}

	public long getIndex() {
		return index;
	}

	public BufferString getElement() {
		return element;
	}

	@Override
	public void retain() {
		super.retain();
		// The element is retained after the parent and released in the same order below, so every
		// retain needs a matching release.
		this.element.retain();
	}

	@Override
	public void release() {
		super.release();
		this.element.release();
	}

	@Override
	public List<Object> args() {
		// Example: key k, index 2 and element e give [k, 2L, e].
		return Arrays.<Object>asList(key, index, element);
	}
}
