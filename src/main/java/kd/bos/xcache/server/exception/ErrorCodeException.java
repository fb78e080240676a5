package kd.bos.xcache.server.exception;

/**
 * An exception that carries the error code answered to the client.
 */
public interface ErrorCodeException {

    ErrorCode getErrorCode();

    /**
     * Matches Throwable.getMessage, so exception classes implement it without extra code.
     */
    String getMessage();
}
