/*
 * Models a cursor-based SCAN: a cursor plus optional MATCH, COUNT, TYPE and MEMORY options. It is
 * not broadcast. args lays out the cursor first and then writes each present option as its name
 * followed by its value.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OptionParameter;
import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class ScanCommand extends NoKeyCommand {

	private static final String OPTION_MATCH = "MATCH";
	private static final String OPTION_COUNT = "COUNT";
	private static final String OPTION_TYPE = "TYPE";
	private static final String OPTION_MEMORY = "MEMORY";

	@OrderParameter(order = 2)
	private long cursor;

	@OptionParameter(option = OPTION_MATCH)
	private Optional<String> pattern;

	@OptionParameter(option = OPTION_COUNT)
	private Optional<Long> count;

	@OptionParameter(option = OPTION_TYPE)
	private Optional<String> type;

	@OptionParameter(option = OPTION_MEMORY)
	private Optional<String> memory;

	public ScanCommand() {
	}

	public ScanCommand(long cursor, Optional<String> pattern, Optional<Long> count, Optional<String> type, Optional<String> memory) {
		this.cursor = cursor;
		this.pattern = pattern;
		this.count = count;
		this.type = type;
		this.memory = memory;
	}

	public long getCursor() {
		return cursor;
	}

	public Optional<String> getPattern() {
		return pattern;
	}

	public Optional<Long> getCount() {
		return count;
	}

	public Optional<String> getType() {
		return type;
	}
	public Optional<String> getMemory() {
		return memory;
	}

	@Override
	public CommandType type() {
		return CommandType.SCAN;
	}

	@Override
	public boolean isBroadcast() {
		return false;
	}

	@Override
	public List<Object> args() {
		// Options are appended in the fixed order MATCH, COUNT, TYPE, MEMORY. Example: cursor 0,
		// pattern "user*" and count 100 give [0, "MATCH", "user*", "COUNT", 100]. Each Optional
		// must be non-null; after the no-arg constructor alone all four are null, and this throws.
		List<Object> args = new ArrayList<>();
		args.add(cursor);
		if (pattern.isPresent()) {
			args.add(OPTION_MATCH);
			args.add(pattern.get());
		}
		if (count.isPresent()) {
			args.add(OPTION_COUNT);
			args.add(count.get());
		}
		if (type.isPresent()) {
			args.add(OPTION_TYPE);
			args.add(type.get());
		}
		if (memory.isPresent()) {
			args.add(OPTION_MEMORY);
			args.add(memory.get());
		}
		return args;
	}

	@Override
	public String toString() {
		// Only the cursor is shown; the options are left out of the text.
		return String.format("%s[cursor=%s]", getClass().getSimpleName(), cursor);
	}

}
