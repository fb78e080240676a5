/*
 * Names the settings that ServerPlatform resolves; each is looked up as a system property and,
 * where it carries the xcache. prefix, also as a key from the properties text.
 */
package kd.bos.xcache.server.config;

/**
 * Property Names.
 */
public class PropertyNames {

    /**
     * Keys in the properties text are written without this prefix and ServerPlatform adds it, so
     * server_port there maps to SERVER_PORT.
     */
    public static final String NAME_PREFIX = "xcache.";

    public static final String SERVER_PORT = NAME_PREFIX + "server_port";
    public static final String GLOBAL_PARTITION_SIZE = NAME_PREFIX + "partition_size";
    public static final String PASSWORD = NAME_PREFIX + "password";
    public static final String MAX_CONNECTIONS = NAME_PREFIX + "max_connections";
    public static final String DEFAULT_EXPIRE_SECONDS = NAME_PREFIX + "default_expire_seconds";
    public static final String MAX_EXPIRE_SECONDS = NAME_PREFIX + "max_expire_seconds";
    public static final String MAX_CONNECTION_READ_IDLE_SECONDS = NAME_PREFIX + "max_connection_read_idle_seconds";
    public static final String DISPATCH_WITH_EXTRA_THREAD = NAME_PREFIX + "dispatch_with_extra_thread";
    /**
     * Names the system property whose value is the properties text itself, not a path, parsed by
     * ServerPlatform before any other setting.
     */
    public static final String CONFIG = NAME_PREFIX + "config";
    public static final String SERVER_TEST_MODE = NAME_PREFIX + "server_test_mode";
    /**
     * This name lacks the xcache. prefix, so no properties-text entry can match it; only a system
     * property of this name, or the runtime processor count, sets it.
     */
    public static final String IO_NETTY_AVAILABLE_PROCESSORS = "io.netty.availableProcessors";
    public static final String ALLOCATOR_CAPACITY_PERCENT = NAME_PREFIX + "allocator_capacity_percent";
    public static final String SLOWLOG_LOG_SLOWER_THAN_MICROSECONDS = NAME_PREFIX + "slowlog_log_slower_than_microseconds";
    public static final String SLOWLOG_MAX_LEN = NAME_PREFIX + "slowlog_max_len";

    private PropertyNames() {

    }
}
