package kd.bos.xcache.server.exception;

import io.netty.handler.codec.CodecException;

/**
 * A decoder or encoder failure. When a decoder failed on the client's command, the command's own
 * error is what the client reads.
 */
public class CodecErrorException extends CacheServerRuntimeException {

    public CodecErrorException(CodecException cause) {
        // A server error wrapped by the decoder keeps its own code and text; any other cause
        // becomes a protocol error carrying the codec's message.
        super(cause.getCause() instanceof ErrorCodeException ? ((ErrorCodeException) cause.getCause()).getErrorCode()
                        : ErrorCode.CODEC_ERROR,
                cause.getCause() instanceof ErrorCodeException ? cause.getCause().getMessage()
                        : ErrorCode.CODEC_ERROR.format(cause.getMessage()),
                cause);
    }
}
