package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

/**
 * Base class for commands without a key: they go to every partition when broadcast, otherwise to
 * one partition in turn.
 */
public abstract class NoKeyCommand extends AbstractCommand implements ResultMerge {

	/**
	 * Defaults to a single partition; commands that must reach every partition override this.
	 */
	public boolean isBroadcast() {
		return false;
	}

	@Override
	public boolean resultSumAble() {
		return false;
	}

	@Override
	public List<Object> args() {
		return Collections.emptyList();
	}

	/**
	 * Holds no key and no arguments, so there is nothing counted to retain or release.
	 */
	@Override
	public void retain() {
	}

	@Override
	public void release() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
