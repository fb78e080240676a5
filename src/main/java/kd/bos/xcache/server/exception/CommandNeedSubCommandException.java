/*
 * Rejects a main command sent without its subcommand; the name fills both slots, giving "ERR
 * 'SLOWLOG' needs a subcommand, see MAN SLOWLOG".
 */
package kd.bos.xcache.server.exception;

public class CommandNeedSubCommandException extends CommandInvalidException {

    public CommandNeedSubCommandException(String main) {
        super(ErrorCode.COMMAND_NEED_SUB_COMMAND, ErrorCode.COMMAND_NEED_SUB_COMMAND.format(main, main));
    }
}
