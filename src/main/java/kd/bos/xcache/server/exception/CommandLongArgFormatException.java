/*
 * Reports an argument that does not parse as a long, naming that argument and the command's usage,
 * with the NumberFormatException as the cause.
 */
package kd.bos.xcache.server.exception;

public class CommandLongArgFormatException extends CommandInvalidException {

    public CommandLongArgFormatException(String name, String usage, NumberFormatException cause) {
        super(ErrorCode.COMMAND_LONG_ARG_FORMAT, ErrorCode.COMMAND_LONG_ARG_FORMAT.format(name, usage), cause);
    }
}
