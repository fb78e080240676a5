package kd.bos.xcache.server.exception;

/**
 * A request that does not form a valid command.
 */
public class CommandInvalidException extends CacheServerRuntimeException {

    /**
     * Callers pass text already formatted from the code they give.
     */
    public CommandInvalidException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public CommandInvalidException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
