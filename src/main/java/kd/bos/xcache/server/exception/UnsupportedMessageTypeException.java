/*
 * Reports a message of a type the protocol does not handle, naming the type after "ERR Protocol
 * error: unsupported message type".
 */
package kd.bos.xcache.server.exception;

public class UnsupportedMessageTypeException extends CacheServerRuntimeException {

    public UnsupportedMessageTypeException(String type) {
        super(ErrorCode.UNSUPPORTED_MESSAGE_TYPE, ErrorCode.UNSUPPORTED_MESSAGE_TYPE.format(type));
    }
}
