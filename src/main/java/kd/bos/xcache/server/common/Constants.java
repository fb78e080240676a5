package kd.bos.xcache.server.common;

import kd.bos.xcache.server.util.Sizes;

/**
 * Some constants.
 */
public class Constants {

    /**
     * The system property name for the max cached NIO buffer size.
     */
    public static final String NIO_MAX_CACHED_BUFFERED_PROPERTY = "jdk.nio.maxCachedBufferSize";

    /**
     * The min memory for a cpu core, 256MB.
     */
    public static final long MIN_MEMORY_PER_PROCESSOR = 256 * Sizes.MB;

    /**
     * Max command length = {@value Constants#MAX_COMMAND_LEN}, command length need in range [{@value Constants#MIN_COMMAND_LEN}, {@value Constants#MAX_COMMAND_LEN}]
     */
    public static final int MAX_COMMAND_LEN = 128;

    /**
     * Min command length = {@value Constants#MIN_COMMAND_LEN}, command length need in range [{@value Constants#MIN_COMMAND_LEN}, {@value Constants#MAX_COMMAND_LEN}]
     */
    public static final int MIN_COMMAND_LEN = 1;

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Constants() {

    }
}
