/*
 * Converts between byte counts and short readable strings using 1024-based units. parse reads a
 * decimal number with an optional trailing K, M or G in any case and truncates the product to a
 * long. format picks the largest unit not above the value and prints one decimal place. percent
 * scales a long by an integer percentage.
 */
package kd.bos.xcache.server.util;

public class Sizes {

    public static final long KB = 1024L;
    public static final long MB = 1024 * 1024L;
    public static final long GB = 1024 * 1024 * 1024L;

    private Sizes() {

    }

    public static long parse(String size) {
        String dataSize = size.trim().toUpperCase();
        // A blank string parses as zero bytes rather than failing.
        if (dataSize.isEmpty()) {
            return 0L;
        }
        char unit = dataSize.charAt(dataSize.length() - 1);
        switch (unit) {
            case 'G':
                // Example: "1.5k" becomes "1.5K" and yields 1.5 * 1024 = 1536.
                return parsePrefixWithoutUnit(dataSize, GB);
            case 'M':
                return parsePrefixWithoutUnit(dataSize, MB);
            case 'K':
                return parsePrefixWithoutUnit(dataSize, KB);
            default:
                try {
                    // Without a unit the value is in bytes and fractions are truncated, so "100.9"
                    // yields 100. A suffix such as "KB" also ends here and fails to parse.
                    return (long) Double.parseDouble(dataSize);
                } catch (NumberFormatException e) {
                    throw illegalSize(size, e);
                }

        }
    }

    private static IllegalArgumentException illegalSize(String size, Throwable cause) {
        return new IllegalArgumentException(String.format("Illegal size format %s", size), cause);
    }


    private static long parsePrefixWithoutUnit(String size, long unit) {
        try {
            return (long) (Double.parseDouble(size.substring(0, size.length() - 1)) * unit);
        } catch (NumberFormatException e) {
            throw illegalSize(size, e);
        }
    }

    public static String format(long s) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is formatted directly in
        // gigabytes instead of through the sign split.
        if (s == Long.MIN_VALUE) {
            return String.format("%.1fG", (double) s / GB);
        }
        return s >= 0 ? doPositiveFormat(s) : String.format("-%s", doPositiveFormat(-s));
    }

    /**
     * Example: 1023 gives "1023", 1536 gives "1.5K" and 3 * MB gives "3.0M".
     */
    private static String doPositiveFormat(long size) {
        if (size < KB) {
            return String.format("%s", size);
        } else if (size < MB) {
            return formatDouble(size, KB, "K");
        } else if (size < GB) {
            return formatDouble(size, MB, "M");
        } else {
            return formatDouble(size, GB, "G");
        }
    }

    private static String formatDouble(double size, long base, String suffix) {
        return String.format("%.1f%s", size / base, suffix);
    }

    public static long percent(long target, int percent) {
        // Multiplies before dividing so small values keep precision: percent(250, 10) gives 25
        // where dividing first would give 20. The remainder is truncated, so percent(1000, 33)
        // gives 330.
        return target * percent / 100;
    }

}
