/*
 * Defines one step in a result chain: each call takes one result and may append any number of
 * outputs, including none, to the given list.
 */
package kd.bos.xcache.server.result.handler;

import java.util.List;

import kd.bos.xcache.server.result.model.Result;

/**
 * 结果处理器。负责合并或转换结果。
 * 这里的实现不能做任何与网络相关的操作，网络操作由纯粹的TailResultHandler实现。
 *
 * @see TailResultHandler
 */
public interface ResultHandler {

    void handle(Result r, List<Result> out);

}
