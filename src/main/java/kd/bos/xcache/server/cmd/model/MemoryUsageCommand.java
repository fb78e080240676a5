/*
 * Models MEMORY USAGE on one key with an optional SAMPLES count.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OptionParameter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.store.data.Key;

public class MemoryUsageCommand extends SingleKeyCommand {

	private static final String OPTION_SAMPLES = "SAMPLES";

	@OptionParameter(option = OPTION_SAMPLES)
	private Optional<Long> count;

	public MemoryUsageCommand() {
	}

	public MemoryUsageCommand(Key key, Optional<Long> count) {
		super(key);
		this.count = count;
	}

	@Override
	public CommandType type() {
		return CommandType.MEMORY_USAGE;
	}

	public Optional<Long> getCount() {
		return count;
	}

	@Override
	public List<Object> args() {
		// With a count of 5 the list is [key, "SAMPLES", 5]. When the count is empty, the parent's
		// argument list is returned unchanged. The count itself must not be null.
		return count.isPresent() ? Arrays.<Object>asList(key, OPTION_SAMPLES, count.get()) : super.args();
	}
}
