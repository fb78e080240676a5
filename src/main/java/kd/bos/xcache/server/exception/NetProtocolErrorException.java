/*
 * Reports malformed network input as NET_PROTOCOL_ERROR by putting "ERR Protocol error: " in front
 * of the message.
 */
package kd.bos.xcache.server.exception;

public class NetProtocolErrorException extends CacheServerRuntimeException {

    public NetProtocolErrorException(String message) {
        super(ErrorCode.NET_PROTOCOL_ERROR, ErrorCode.NET_PROTOCOL_ERROR.format(message));
    }
}
