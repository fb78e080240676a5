/*
 * Pairs an ErrorCode with the client-readable text, so one exception gives a handler both the
 * status number and the message to answer.
 */
package kd.bos.xcache.server.exception;

/**
 * Base of the server's exceptions; the message is the client-readable error text.
 */
public class CacheServerRuntimeException extends RuntimeException implements ErrorCodeException {

    private final ErrorCode errorCode;

    public CacheServerRuntimeException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CacheServerRuntimeException(ErrorCode errorCode, Throwable cause) {
        // This constructor builds the text itself by filling the code's single %s with the cause's
        // message; String.valueOf turns a null message into "null".
        super(errorCode.format(String.valueOf(cause.getMessage())), cause);
        this.errorCode = errorCode;
    }

    public CacheServerRuntimeException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
