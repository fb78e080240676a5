package kd.bos.xcache.server.exception;

import io.netty.handler.codec.CodecException;

public class CodecErrorException extends CacheServerRuntimeException {

    public CodecErrorException(CodecException cause) {
        super(ErrorCode.CODEC_ERROR, ErrorCode.CODEC_ERROR.format(cause.getMessage()), cause);
    }
}
