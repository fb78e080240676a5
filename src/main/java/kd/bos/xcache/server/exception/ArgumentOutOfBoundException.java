/*
 * Reports a number outside its range: item "count" with 11, 0 and 10 reads "ERR count 11 is out of
 * range [0, 10]".
 */
package kd.bos.xcache.server.exception;

public class ArgumentOutOfBoundException extends InvalidArgumentException {

    public ArgumentOutOfBoundException(long real, long min, long max, String item) {
        super(ErrorCode.ARGUMENT_OUT_OF_BOUND, ErrorCode.ARGUMENT_OUT_OF_BOUND.format(item, String.valueOf(real),
                String.valueOf(min), String.valueOf(max)));
    }
}
