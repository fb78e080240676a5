/*
 * Adapts a TailResultHandler to the ResultHandler interface so it can end a handler chain.
 */
package kd.bos.xcache.server.result.handler;

import java.util.List;

import kd.bos.xcache.server.result.model.Result;

public class TailResultHandlerWrapper implements ResultHandler {

    private TailResultHandler tailResultHandler;

    TailResultHandlerWrapper(TailResultHandler tailResultHandler) {
        this.tailResultHandler = tailResultHandler;
    }


    @Override
    public void handle(Result r, List<Result> out) {
        // The result goes only to the tail handler. Nothing is appended to out, so handlers after
        // this one receive nothing.
        this.tailResultHandler.handle(r);
    }
}
