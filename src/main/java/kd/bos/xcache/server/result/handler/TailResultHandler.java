/*
 * Final sink for a result. asResultHandler adapts it so it can sit at the end of a ResultHandler
 * chain.
 */
package kd.bos.xcache.server.result.handler;

import kd.bos.xcache.server.result.model.Result;

/**
 * 末尾结果处理器。实现负责发送结果的发送，比如网络操作。
 */
public interface TailResultHandler {

    void handle(Result r);

    default ResultHandler asResultHandler() {
        return new TailResultHandlerWrapper(this);
    }

}
