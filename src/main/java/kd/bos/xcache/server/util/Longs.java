package kd.bos.xcache.server.util;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Long helpers for the protocol's decimal text and the SCAN cursor.
 */
public class Longs {

    /**
     * "-9223372036854775808" is 20 characters, so longer text cannot fit a long.
     */
    private static final int MAX_LONG_TEXT_LENGTH = 20;

    private Longs() {
    }

    /**
     * Parses the readable bytes as a decimal long without moving the reader index. Only the
     * canonical form counts, so "007", "+7", "-0" and " 7" stay strings.
     */
    public static Optional<Long> parseLong(ByteBuf buffer) {
        int length = buffer.readableBytes();
        if (length == 0 || length > MAX_LONG_TEXT_LENGTH) {
            return Optional.empty();
        }
        int index = buffer.readerIndex();
        int end = index + length;
        boolean negative = buffer.getByte(index) == '-';
        if (negative) {
            index++;
        }
        // "0" alone passes, while "-0" has length 2 and is refused like any leading zero; a lone
        // "-" leaves no digits.
        if (index == end || (buffer.getByte(index) == '0' && (length > 1))) {
            return Optional.empty();
        }
        // Accumulates negatively, since Long.MIN_VALUE has no positive counterpart.
        long result = 0;
        for (; index < end; index++) {
            int digit = buffer.getByte(index) - '0';
            // Checked before the step, so result * 10 - digit cannot go below Long.MIN_VALUE.
            if (digit < 0 || digit > 9 || result < (Long.MIN_VALUE + digit) / 10) {
                return Optional.empty();
            }
            result = result * 10 - digit;
        }
        // "9223372036854775808" reaches Long.MIN_VALUE but has no positive value.
        if (!negative && result == Long.MIN_VALUE) {
            return Optional.empty();
        }
        return Optional.of(negative ? result : -result);
    }

    public static byte[] toStringBytes(long value) {
        return Long.toString(value).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Number of characters of the decimal text, the sign included.
     */
    public static int stringSize(long value) {
        return Long.toString(value).length();
    }

    public static boolean isAdditionOverflow(long a, long b) {
        long sum = a + b;
        // It overflows only when both inputs share a sign the sum lacks, as Long.MAX_VALUE + 1
        // turns negative.
        return ((a ^ sum) & (b ^ sum)) < 0;
    }

    public static int getHigh(long value) {
        return (int) (value >>> 32);
    }

    public static int getLow(long value) {
        return (int) value;
    }

    public static long merge(int high, int low) {
        // The mask stops a negative low half from sign-extending over the high half, so
        // merge(getHigh(v), getLow(v)) gives v back.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
