/*
 * Reports an unknown subcommand. The positional %2$s and %1$s put sub before main, so ("SLOWLOG",
 * "FOO") reads "ERR unknown subcommand 'FOO' of 'SLOWLOG'".
 */
package kd.bos.xcache.server.exception;

public class CommandWrongSubCommandException extends CommandInvalidException {

    public CommandWrongSubCommandException(String main, String sub) {
        super(ErrorCode.COMMAND_WRONG_SUB_COMMAND, ErrorCode.COMMAND_WRONG_SUB_COMMAND.format(main, sub));
    }
}
