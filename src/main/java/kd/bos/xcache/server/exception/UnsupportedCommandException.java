/*
 * Rejects a command name the server does not know, so "FOO" reads "ERR unknown command 'FOO'".
 */
package kd.bos.xcache.server.exception;

public class UnsupportedCommandException extends CommandInvalidException {

    public UnsupportedCommandException(String command) {
        super(ErrorCode.COMMAND_UNSUPPORTED_ERROR, ErrorCode.COMMAND_UNSUPPORTED_ERROR.format(command));
    }

    /**
     * Keeps the underlying failure as the cause while the client sees the same text as the
     * one-argument form.
     */
    public UnsupportedCommandException(String command, Throwable cause) {
        super(ErrorCode.COMMAND_UNSUPPORTED_ERROR, ErrorCode.COMMAND_UNSUPPORTED_ERROR.format(command), cause);
    }
}
