/*
 * Models an LINSERT on one key: a BEFORE/AFTER flag, a pivot and an element, where pivot and
 * element are reference-counted buffers. retain and release act first on the key through the
 * parent, then on the pivot, then on the element. So each retain must be paired with a release,
 * and both buffers must be set before either call.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.BooleanSelector;
import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

public class LInsertCommand extends SingleKeyCommand {

	/**
	 * true is written as BEFORE and false as AFTER, the same words that args emits.
	 */
	@OrderParameter(order = 2)
	@BooleanSelector(trueValue = "BEFORE", falseValue = "AFTER")
	private boolean isBefore;

	@OrderParameter(order = 3)
	private BufferString pivot;

	@OrderParameter(order = 4)
	private BufferString element;

	public LInsertCommand() {
	}

	public LInsertCommand(Key key, boolean isBefore, BufferString pivot, BufferString element) {
		super(key);
		this.isBefore = isBefore;
		this.pivot = pivot;
		this.element = element;
	}

	@Override
	public CommandType type() {
		return CommandType.LINSERT;
	}

	public boolean isBefore() {
		return isBefore;
	}

	public BufferString getPivot() {
		return pivot;
	}

	public BufferString getElement() {
		return element;
	}

	@Override
	public void retain() {
		super.retain();
		this.pivot.retain();
		this.element.retain();
	}

	@Override
	public void release() {
		super.release();
		this.pivot.release();
		this.element.release();
	}

	@Override
	public List<Object> args() {
		// Example: isBefore false gives [key, "AFTER", pivot, element].
		return Arrays.<Object>asList(key, isBefore ? "BEFORE" : "AFTER", pivot, element);
	}
}
