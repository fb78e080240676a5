/*
 * Models LREM: a key, a long count and one element buffer. retain and release act on the parent
 * first and then on the element, so element must be non-null before either is called.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class LRemCommand extends SingleKeyCommand {

	@OrderParameter(order = 2)
	private long count;

	@OrderParameter(order = 3)
	private BufferString element;

	public LRemCommand() {
	}

	public LRemCommand(Key key, long count, BufferString element) {
		super(key);
		this.count = count;
		// The element is stored without being retained; in this class its count changes only
		// through retain and release.
		this.element = element;
	}

	@Override
	public CommandType type() {
		return CommandType.LREM;
	}

	public long getCount() {
		return count;
	}

	public BufferString getElement() {
		return element;
	}

	@Override
	public void retain() {
		super.retain();
		this.element.retain();
	}

	@Override
	public void release() {
		super.release();
		this.element.release();
	}

	@Override
	public List<Object> args() {
		return Arrays.<Object>asList(key, count, element);
	}
}
