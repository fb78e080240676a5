/*
 * Abstract base for commands that hold a list of keys; it is split-able and always reports its
 * results as summable. retain and release visit every key in list order.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.store.data.Key;

public abstract class MultiKeyCommand extends AbstractCommand implements Command, SplitAble, ResultMerge {

	@OrderParameter(displayName = "key")
	protected List<Key> keys;

	MultiKeyCommand() {
	}

	MultiKeyCommand(List<Key> keys) {
		this.keys = keys;
	}

	@Override
	public boolean resultSumAble() {
		return true;
	}

	public List<Key> getKeys() {
		return keys;
	}

	@Override
	public String toString() {
		return String.format("%s[keys=%s]", getClass().getSimpleName(), keys);
	}

	@Override
	public void retain() {
		for (Key key : keys) {
			key.retain();
		}
	}

	@Override
	public void release() {
		for (Key key : keys) {
			key.release();
		}
	}

	@Override
	public List<Object> args() {
		// Returns a new mutable copy, so edits to it do not touch keys; a null keys list fails
		// here and in retain and release.
		return new ArrayList<Object>(keys);
	}
}
