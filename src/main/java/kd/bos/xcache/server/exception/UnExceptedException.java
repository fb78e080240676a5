/*
 * Reports a failure that no other exception covers as UN_EXCEPTED_ERROR, which is status 25.
 */
package kd.bos.xcache.server.exception;

public class UnExceptedException extends CacheServerRuntimeException {

    public UnExceptedException(String message) {
        super(ErrorCode.UN_EXCEPTED_ERROR, ErrorCode.UN_EXCEPTED_ERROR.format(message));
    }

    /**
     * Takes the cause first, unlike the base constructors, and formats the message into the
     * template.
     */
    public UnExceptedException(Throwable cause, String message) {
        super(ErrorCode.UN_EXCEPTED_ERROR, ErrorCode.UN_EXCEPTED_ERROR.format(message), cause);
    }
}
