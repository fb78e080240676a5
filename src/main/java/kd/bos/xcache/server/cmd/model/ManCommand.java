/*
 * Models a MAN command that carries a command name and an optional subcommand; args drops the
 * subcommand slot when it is empty.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class ManCommand extends NoKeyCommand {

	@OrderParameter(order = 2)
	private String command;

	/**
	 * Null is not a valid value here because args calls isPresent on it; callers pass
	 * Optional.empty() instead.
	 */
	@OrderParameter(order = 3, displayName = "subcommand")
	private Optional<String> subCommand;

	public ManCommand() {
	}

	public ManCommand(String command, Optional<String> subCommand) {
		this.command = command;
		this.subCommand = subCommand;
	}

	@Override
	public CommandType type() {
		return CommandType.MAN;
	}

	public String getCommand() {
		return command;
	}

	public Optional<String> getSubCommand() {
		return subCommand;
	}

	@Override
	public List<Object> args() {
		// For example, "SET" with an empty subcommand gives ["SET"].
		return subCommand.isPresent() ? Arrays.<Object>asList(command, subCommand.get())
			: Collections.singletonList(command);
	}
}
