/*
 * Builds successful results in three shapes: no value, a single value, or a list of values. Each
 * result gets status SUCCESS. Null values are replaced with Value.NULL, both for a single value
 * and for each list element, and a null list becomes an empty one.
 */
package kd.bos.xcache.server.result.model;

import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import kd.bos.xcache.server.protocol.Value;

public class SuccessValueBuilder {

    /**
     * Replaces null with Value.NULL, so data built here never holds a null Value.
     */
    private static final UnaryOperator<Value> VALUE_CHECKER = v -> v == null ? Value.NULL : v;

    public static SuccessValueBuilder newBuilder() {
        return new SuccessValueBuilder();
    }

    /**
     * 无返回值的成功结果。
     */
    public NoValueResult andReturnOperationOK() {
        NoValueResult result = new NoValueResult();
        result.status = Result.SUCCESS;
        return result;
    }

    /**
     * 单返回值类型。
     * null会被转换为Value.NULL。
     */
    public SingleValueResult andReturn(Value data) {
        SingleValueResult result = new SingleValueResult();
        result.status = Result.SUCCESS;
        result.data = VALUE_CHECKER.apply(data);
        return result;
    }

    /**
     * @see SuccessValueBuilder#andReturn(Value)
     */
    public SingleValueResult andReturnEmpty() {
        // Passes Value.NULL directly, which VALUE_CHECKER returns unchanged.
        return andReturn(Value.NULL);
    }

    public Result andReturnEmptyArray() {
        // The immutable empty list is only read. doReturnArray builds a fresh list from it.
        return doReturnArray(Collections.emptyList());
    }

    public Result andReturnArray(List<Value> data) {
        // A null list gives the same empty-array result as andReturnEmptyArray instead of failing
        // in the stream.
        if (data == null) {
            return andReturnEmptyArray();
        } else {
            return doReturnArray(data);
        }
    }

    private Result doReturnArray(List<Value> data) {
        MultiValueResult result = new MultiValueResult();
        result.status = Result.SUCCESS;
        // Builds a new list rather than keeping the caller's. For example, [a, null] becomes [a,
        // Value.NULL] and the caller's list stays as it was.
        result.data = data.stream().map(VALUE_CHECKER).collect(Collectors.toList());
        return result;
    }

}
