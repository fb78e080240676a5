/*
 * Reports a wrong argument count and lower-cases the command, so "GET" reads "ERR wrong number of
 * arguments for 'get' command, usage: " followed by the usage.
 */
package kd.bos.xcache.server.exception;

public class CommandWrongArgNumException extends CommandInvalidException {

    public CommandWrongArgNumException(String command, String usage) {
        super(ErrorCode.COMMAND_WRONG_ARG_NUM, ErrorCode.COMMAND_WRONG_ARG_NUM.format(command.toLowerCase(), usage));
    }
}
