/*
 * Collects a fixed number of partial results and emits nothing until the last expected one
 * arrives. It then drains the queue and appends a single result to the output list: a sum or a
 * merge of all the collected results, depending on the mode.
 */
package kd.bos.xcache.server.result.handler;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

/**
 * 合并多个结果。所有结果到齐后，按求和或合并的方式输出一个结果。
 */
public class ResultMergeHandler implements ResultHandler {

    /**
     * Counts the results still expected. The call that brings it to zero triggers the output.
     */
    private final AtomicInteger total;
    private final Queue<Result> results;
    private final boolean sumMode;

    public ResultMergeHandler(int totalResult, boolean sumMode) {
        this.total = new AtomicInteger(totalResult);
        // The queue is bounded to totalResult, so totalResult must be at least 1, because
        // LinkedBlockingQueue rejects a capacity of zero.
        this.results = new LinkedBlockingQueue<>(totalResult);
        this.sumMode = sumMode;
    }

    @Override
    public void handle(Result result, List<Result> out) {
        this.results.add(result);
        // Only the call that brings the count to zero or below produces output. For example, with
        // totalResult 3 the first two calls append nothing and the third appends the combined
        // result.
        if (this.total.decrementAndGet() <= 0) {
            doHandler(out);
        }
    }

    private void doHandler(List<Result> out) {
        List<Result> allResult = new LinkedList<>();
        // Polls until the queue is empty, so every queued result goes into a single combined
        // result.
        while (!results.isEmpty()) {
            allResult.add(results.poll());
        }
        out.add(sumMode ? Results.convertors().sum(allResult) : Results.convertors().merge(allResult));
    }
}
