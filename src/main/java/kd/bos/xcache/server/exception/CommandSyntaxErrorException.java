/*
 * Reports malformed arguments with the command's usage; the command parameter is accepted but does
 * not appear in the text.
 */
package kd.bos.xcache.server.exception;

public class CommandSyntaxErrorException extends CommandInvalidException {

    public CommandSyntaxErrorException(String command, String usage) {
        super(ErrorCode.COMMAND_SYNTAX_ERROR, ErrorCode.COMMAND_SYNTAX_ERROR.format(usage));
    }
}
