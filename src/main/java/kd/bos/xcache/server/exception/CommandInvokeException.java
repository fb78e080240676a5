/*
 * Wraps a failure while running a command as COMMAND_INVOKE_ERROR; for example "timeout" reads
 * "ERR command invoke failed: timeout".
 */
package kd.bos.xcache.server.exception;

/**
 * A command run by the server itself failed.
 */
public class CommandInvokeException extends CacheServerRuntimeException {

    public CommandInvokeException(String message) {
        super(ErrorCode.COMMAND_INVOKE_ERROR, ErrorCode.COMMAND_INVOKE_ERROR.format(message));
    }

    /**
     * Protected, so the form that carries a cause is reached from subclasses and this package.
     */
    protected CommandInvokeException(String message, Throwable cause) {
        super(ErrorCode.COMMAND_INVOKE_ERROR, ErrorCode.COMMAND_INVOKE_ERROR.format(message), cause);
    }
}
