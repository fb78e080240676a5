/*
 * Shares the fields, arguments and non-broadcast behaviour of ScanCommand; only the reported
 * command type differs, SCANDATA instead of SCAN.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Optional;

import kd.bos.xcache.server.protocol.CommandType;

public class ScanDataCommand extends ScanCommand {

	public ScanDataCommand() {
	}

	public ScanDataCommand(long cursor, Optional<String> pattern, Optional<Long> count, Optional<String> type, Optional<String> memory) {
		super(cursor, pattern, count, type, memory);
	}

	@Override
	public CommandType type() {
		return CommandType.SCANDATA;
	}

}
