package kd.bos.xcache.server.config;

/**
 * Metric Set.
 */
public class Metrics {

    /**
     * Metric name and group constants; none of them hold values.
     */
    public static final String DOMAIN = "kd.metrics";
    public static final String XCACHE_PREFIX = "kd.metrics.xcache-server.";
    public static final String GROUP_OF_MEMORY = "memory";
    public static final String GROUP_OF_TIMER = "timer";
    public static final String GROUP_OF_SERVER = "server";

    /**
     * If maxmemory > 0, then a calculated memory for this server allocator.
     */
    public static final String MAX_MEMORY = "maxmemory";

    /**
     * Human readable string of maxmemory.
     */
    public static final String MAX_MEMORY_HUMAN = "maxmemory_human";

    /**
     * total avialbe memory for this process.
     */
    public static final String TOTAL_MEMORY = "total_memory";

    /**
     * Human readable total avialbe memory for this process.
     */
    public static final String TOTAL_MEMORY_HUMAN = "total_memory_human";

    /**
     * Used total memory.
     */
    public static final String USED_MEMORY = "used_memory";

    /**
     * Human readable used memory.
     */
    public static final String USED_MEMORY_HUMAN = "used_memory_human";

    /**
     * If maxmemory > 0, this is real max memory.
     */
    public static final String ALLOCATOR_MAX_MEMORY = "allocator_max_memory";

    /**
     * Human readable string of {@link Metrics#ALLOCATOR_MAX_MEMORY}.
     */
    public static final String ALLOCATOR_MAX_MEMORY_HUMAN = "allocator_max_memory_human";

    /**
     * Useable allocator memory.
     */
    public static final String ALLOCATOR_USED_MEMORY = "allocator_used_memory";

    /**
     * Useable allocator memory.
     *
     * @see Metrics#ALLOCATOR_USED_MEMORY
     */
    public static final String ALLOCATOR_USED_MEMORY_HUMAN = "allocator_used_memory_human";

    /**
     * Allocator was out of memory, count of out of memory.
     */
    public static final String ALLOCATOR_OUT_OF_MEMORY = "allocator_out_of_memory";

    /**
     * Last time when allocator was out of memory.
     */
    public static final String ALLOCATOR_OUT_OF_MEMORY_LAST_MILLIS = "allocator_out_of_memory_last_millis";

    /**
     * Timmer task, count of clear expire cache.
     */
    public static final String TIMER_CLEAR_EXPIRE_CACHE = "timer_clear_expire_cache";

    /**
     * Timmer task, count of eviction cache.
     */
    public static final String TIMER_EVICTION_CACHE = "timer_eviction_cache";

    /**
     * Last time when timer task eviction cache.
     */
    public static final String TIMER_EVICTION_CACHE_LAST_MILLIS = "timer_eviction_cache_last_millis";

    /**
     * Server mode.
     */
    public static final String SERVER_XCACHE_MODE = "xcache_mode";

    /**
     * Server tcp port.
     */
    public static final String SERVER_TCP_PORT = "tcp_port";

    /**
     * Server uptime in seconds.
     */
    public static final String SERVER_UPTIME_IN_SECONDS = "update_in_seconds";

    /**
     * Server uptime in days.
     */
    public static final String SERVER_UPTIME_IN_DAYS = "update_in_days";

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Metrics() {

    }
}
