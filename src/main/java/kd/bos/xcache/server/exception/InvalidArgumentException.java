/*
 * Rejects a bad argument as INVALID_ARGUMENT, so "x" reads "ERR invalid argument: x".
 */
package kd.bos.xcache.server.exception;

public class InvalidArgumentException extends CacheServerRuntimeException {

    public InvalidArgumentException(String message) {
        super(ErrorCode.INVALID_ARGUMENT, ErrorCode.INVALID_ARGUMENT.format(message));
    }

    /**
     * Lets subclasses keep their own code and text they have already formatted.
     */
    protected InvalidArgumentException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
