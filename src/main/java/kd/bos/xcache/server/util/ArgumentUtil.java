package kd.bos.xcache.server.util;

import kd.bos.xcache.server.exception.ArgumentOutOfBoundException;

/**
 * 参数通用工具类
 *
 */
public class ArgumentUtil {

    private ArgumentUtil() {

    }

    /**
     * 检查参数真实值是否在一个区间内
     *
     * @param real      参数的真实值
     * @param min       边界最小值(包括)
     * @param max       边界最大值(包括)
     * @param checkItem 检查项名称
     * @throws ArgumentOutOfBoundException 真实值不在区间内时
     */
    public static void checkBound(long real, long min, long max, String checkItem) {
        // Bounds given in either order are swapped, so checkBound(5, 10, 1, ...) checks against
        // [1, 10].
        if (min > max) {
            long t = min;
            min = max;
            max = t;
        }
        if (real >= min && real <= max) {
            return;
        }
        throw new ArgumentOutOfBoundException(real, min, max, checkItem);
    }

}
