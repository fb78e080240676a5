/*
 * Builds failed results, each carrying an error status and a message but no data.
 */
package kd.bos.xcache.server.result.model;

import kd.bos.xcache.server.exception.ErrorCode;

public class FailedValueBuilder {

    public static FailedValueBuilder newBuilder() {
        return new FailedValueBuilder();
    }

    public Result andError(int errorCode, String errorMessage) {
        NoValueResult result = new NoValueResult();
        // The given code becomes the status. A code equal to Result.SUCCESS would make the result
        // read as successful.
        result.status = errorCode;
        result.error = errorMessage;
        return result;
    }

    /**
     * 1、cause的个数与占位符一一对应，按照顺序替换
     * 2、error message中禁止包含非占位符的%
     */
    public Result andError(ErrorCode errorCode, String... cause) {
        // The error code's description is the format string and the causes are its arguments. For
        // example, a description with one %s and the cause "k1" yields the description with "k1"
        // in its place.
        return andError(errorCode.getCode(), String.format(errorCode.getDesc(), cause));
    }

}
