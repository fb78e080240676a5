package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.store.data.Key;

/**
 * Base class for commands on one key, which is their first argument; subclasses number their own
 * parameters from 2 and extend retain and release with their buffers.
 */
public abstract class SingleKeyCommand extends AbstractCommand {

	@OrderParameter(order = 1, displayName = "key")
	protected Key key;

	/**
	 * Leaves the key null; it must be set before retain, release or args run, since they use it.
	 */
	SingleKeyCommand() {
	}

	SingleKeyCommand(Key key) {
		this.key = key;
	}

	public Key getKey() {
		return key;
	}

	@Override
	public List<Object> args() {
		return Collections.singletonList(key);
	}

	@Override
	public void retain() {
		// Subclasses holding buffers call this too, so the key is counted together with them.
		key.retain();
	}

	@Override
	public void release() {
		key.release();
	}

	@Override
	public String toString() {
		return String.format("%s[key=%s]", getClass().getSimpleName(), key);
	}
}
