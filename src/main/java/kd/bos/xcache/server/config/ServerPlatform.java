/*
 * Resolves the server's settings into typed values and serves them through static getters. init
 * first parses properties text, taken from the xcache.config system property or else from
 * setPropertiesFileContent, adding the xcache. prefix to each key. It then stores one typed value
 * per setting, taking a system property first, that text second and a built-in default last. Each
 * getter checks run-time overrides from setConfiguration before the values init stored; getters
 * returning primitives throw NullPointerException before init, since nothing is stored yet.
 */
package kd.bos.xcache.server.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import kd.bos.xcache.server.common.Constants;
import kd.bos.xcache.server.util.Sizes;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform.
 */
public class ServerPlatform {

    private ServerPlatform() {
    }

    private final static Logger log = LoggerFactory.getLogger(ServerPlatform.class);

    /**
     * This is fallback properties text, used by init only when the xcache.config system property
     * is blank; it is read at init time, so setting it later matters only if init runs again.
     */
    private static String propertiesFileContent;

    private static final long DEFAULT_DEFAULT_EXPIRE_SECONDS = TimeUnit.HOURS.toSeconds(1);
    private static final long DEFAULT_MAX_EXPIRE_SECONDS = TimeUnit.DAYS.toSeconds(365);

    private static final int DEFAULT_SERVER_PORT = 6380;
    private static final int DEFAULT_MAX_CONNECTIONS = 10_000;
    private static final int DEFAULT_MAX_CONNECTION_READ_IDLE_SECONDS = 0;
    /**
     * Allows one partition per 256 MB of maximum heap, clamped to [1, 1024]. For example, a 4 GB
     * heap gives 4096 / 256 = 16, while a 128 MB heap gives 0, which is raised to 1.
     */
    private static final int DEFAULT_PARTITION_SIZE = (int) Math.min(Math.max(1, Runtime.getRuntime().maxMemory() / Constants.MIN_MEMORY_PER_PROCESSOR), 1024);

    private static final int DEFAULT_TASK_EXECUTOR_QUEUE_SIZE = 100_000;
    private static final int DEFAULT_TASK_EXECUTOR_SHUTDOWN_TIMEOUT_MILLIS = 100;

    private static final int DEFAULT_ALLOCATOR_CAPACITY_PERCENT = 85;

    public static final long FIXED_USAGE_MEMORY = 64 * Sizes.MB;
    public static final long PER_MEMORY_EACH_PROCESSOR = 16 * Sizes.MB;

    public static final long DEFAULT_SLOWLOG_LOG_SLOWER_THAN_MICROSECONDS = 10_000L;
    public static final int DEFAULT_SLOWLOG_MAX_LEN = 1024;

    /**
     * Holds raw string values from the properties text, keyed with the xcache. prefix; only
     * initSystemConfiguration reads them.
     */
    private static final Map<String, String> propertiesConfiguration = new ConcurrentHashMap<>();
    /**
     * Holds typed values resolved by init, one per setting, rebuilt from scratch on each init.
     */
    private static final Map<String, Object> systemConfiguration = new ConcurrentHashMap<>();
    /**
     * Holds run-time overrides; get checks them first, and init never clears them.
     */
    private static final Map<String, Object> customConfiguration = new ConcurrentHashMap<>();

    private static volatile long overheadMemory;

    private static void initConfigurationFromSystemProperties() {
        // Clearing first lets a repeated init drop values from an earlier run, since every setting
        // below is written again.
        systemConfiguration.clear();

        initSystemConfiguration(PropertyNames.SERVER_PORT, DEFAULT_SERVER_PORT);
        initSystemConfiguration(PropertyNames.MAX_CONNECTIONS, DEFAULT_MAX_CONNECTIONS);

        initSystemConfiguration(PropertyNames.DEFAULT_EXPIRE_SECONDS, DEFAULT_DEFAULT_EXPIRE_SECONDS);
        initSystemConfiguration(PropertyNames.MAX_EXPIRE_SECONDS, DEFAULT_MAX_EXPIRE_SECONDS);

        initSystemConfiguration(PropertyNames.MAX_CONNECTION_READ_IDLE_SECONDS, DEFAULT_MAX_CONNECTION_READ_IDLE_SECONDS);

        initSystemConfiguration(PropertyNames.IO_NETTY_AVAILABLE_PROCESSORS, Runtime.getRuntime().availableProcessors());

        initSystemConfiguration(PropertyNames.GLOBAL_PARTITION_SIZE, DEFAULT_PARTITION_SIZE);

        initSystemConfiguration(PropertyNames.DISPATCH_WITH_EXTRA_THREAD, false);

        initSystemConfiguration(PropertyNames.SERVER_TEST_MODE, false);

        initSystemConfiguration(PropertyNames.ALLOCATOR_CAPACITY_PERCENT, DEFAULT_ALLOCATOR_CAPACITY_PERCENT);

        initSystemConfiguration(PropertyNames.SLOWLOG_LOG_SLOWER_THAN_MICROSECONDS, DEFAULT_SLOWLOG_LOG_SLOWER_THAN_MICROSECONDS);
        initSystemConfiguration(PropertyNames.SLOWLOG_MAX_LEN, DEFAULT_SLOWLOG_MAX_LEN);

        initRootPassword();

        // This must follow the processor-count step, because initOverheadMemory reads that count
        // through availableProcessors.
        initOverheadMemory();
    }

    private static void initOverheadMemory() {
        // Fixed 64 MB plus 16 MB per processor; for example, 8 processors give 64 + 8 * 16 = 192
        // MB. A processor-count override set after init does not change this stored value.
        overheadMemory = FIXED_USAGE_MEMORY + availableProcessors() * PER_MEMORY_EACH_PROCESSOR;
    }

    private static void initSystemConfiguration(String name, int defaultValue) {
        initSystemConfiguration(name, defaultValue, Integer::parseInt);
    }

    private static <T> void initSystemConfiguration(String name, T defaultValue, Function<String, T> function) {
        initSystemConfiguration(name, defaultValue, function, true);
    }

    /**
     * Precedence is system property, then properties text, then defaultValue, and a blank or
     * whitespace-only value counts as absent. A value that fails to parse, such as a non-numeric
     * port, throws from function and stops init.
     */
    private static <T> void initSystemConfiguration(String name, T defaultValue, Function<String, T> function, boolean logValue) {
        String value = System.getProperty(name);
        if (StringUtils.isBlank(value)) {
            value = propertiesConfiguration.get(name);
        }
        if (StringUtils.isBlank(value)) {
            systemConfiguration.put(name, defaultValue);
        } else {
            systemConfiguration.put(name, function.apply(value));
        }
        // The password setting passes false here, so its value is not logged.
        if (logValue) {
            logValue(name);
        }
    }

    private static void logValue(String name) {
        if (log.isInfoEnabled()) {
            log.info(String.format("Init Configuration: %s=%s", name, systemConfiguration.get(name)));
        }
    }

    private static void initSystemConfiguration(String name, long defaultValue) {
        initSystemConfiguration(name, defaultValue, Long::parseLong);
    }

    private static void initSystemConfiguration(String name, boolean defaultValue) {
        initSystemConfiguration(name, defaultValue, Boolean::parseBoolean);
    }

    private static void initRootPassword() {
        // The password is kept as the string's bytes in the platform default charset; an empty
        // array means password auth is off.
        initSystemConfiguration(PropertyNames.PASSWORD, new byte[0], String::getBytes, false);
        if (log.isInfoEnabled()) {
            log.info(String.format("Password auth %s", getRootPassword().length > 0 ? "enabled" : "not enabled"));
        }
    }

    public static byte[] getRootPassword() {
        return get(PropertyNames.PASSWORD);
    }

    public static boolean isServerTestMode() {
        return get(PropertyNames.SERVER_TEST_MODE);
    }

    public static int availableProcessors() {
        return get(PropertyNames.IO_NETTY_AVAILABLE_PROCESSORS);
    }

    public static long overheadMemory() {
        return overheadMemory;
    }

    public static int maxConnection() {
        return get(PropertyNames.MAX_CONNECTIONS);
    }

    public static int maxReadIdleSeconds() {
        return get(PropertyNames.MAX_CONNECTION_READ_IDLE_SECONDS);
    }

    public static int partitionSize() {
        return get(PropertyNames.GLOBAL_PARTITION_SIZE);
    }

    public static int serverPort() {
        return get(PropertyNames.SERVER_PORT);
    }

    public static int allocatorCapacityPercent() {
        return get(PropertyNames.ALLOCATOR_CAPACITY_PERCENT);
    }

    public static long defaultExpireTime() {
        return get(PropertyNames.DEFAULT_EXPIRE_SECONDS);
    }

    public static long maxExpireTime() {
        return get(PropertyNames.MAX_EXPIRE_SECONDS);
    }

    public static boolean isDispatchWithExtraThread() {
        return get(PropertyNames.DISPATCH_WITH_EXTRA_THREAD);
    }

    public static int taskExecutorThreadCount() {
        return availableProcessors() * 2;
    }

    public static int taskExecutorQueueCount() {
        return DEFAULT_TASK_EXECUTOR_QUEUE_SIZE;
    }

    public static long taskExecutorShutdownTimeoutMillis() {
        return DEFAULT_TASK_EXECUTOR_SHUTDOWN_TIMEOUT_MILLIS;
    }

    public static long slowlogLogSlowerThanMicroseconds() {
        return get(PropertyNames.SLOWLOG_LOG_SLOWER_THAN_MICROSECONDS);
    }

    public static int slowlogMaxLen() {
        return get(PropertyNames.SLOWLOG_MAX_LEN);
    }

    public static void init() {
        // The properties text must be parsed first, because the next step reads
        // propertiesConfiguration.
        initConfigurationFromPropertiesFileContent();

        initConfigurationFromSystemProperties();
    }

    private static void initConfigurationFromPropertiesFileContent() {
        propertiesConfiguration.clear();

        String config = System.getProperty(PropertyNames.CONFIG);
        // The xcache.config system property holds properties text itself and wins over content
        // given to setPropertiesFileContent.
        if (StringUtils.isBlank(config)) {
            config = propertiesFileContent;
        }
        if (StringUtils.isBlank(config)) {
            return;
        }

        Properties properties = new Properties();
        try {
            properties.load(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException ignore) {
        }

        for (String name : properties.stringPropertyNames()) {
            // Each key gains the xcache. prefix to match the PropertyNames constants; for example,
            // server_port=7000 becomes xcache.server_port with value "7000", which
            // initSystemConfiguration parses later.
            propertiesConfiguration.put(String.format("%s%s", PropertyNames.NAME_PREFIX, name), properties.getProperty(name));
        }
    }

    /**
     * A custom override wins over the value from init. The cast is unchecked, so an override of
     * the wrong type, such as a String for serverPort, surfaces as ClassCastException in the
     * calling getter.
     */
    private static <T> T get(String name) {
        Object result = customConfiguration.get(name);
        return (T) (result != null ? result : systemConfiguration.get(name));
    }

    public static void setPropertiesFileContent(String config) {
        ServerPlatform.propertiesFileContent = config;
    }

    /**
     * set custom configuration.
     *
     * @param key   key.
     * @param value value.
     * @return previous value.
     */
    public static Object setConfiguration(String key, Object value) {
        // Takes effect on the next getter call without rerunning init; a getter sees it only when
        // key is the PropertyNames constant that getter reads.
        return customConfiguration.put(key, value);
    }

    /**
     * clear custom configuration.
     *
     * @param key key.
     * @return removed value.
     */
    public static Object clearConfiguration(String key) {
        // After removal the getter falls back to the value resolved by init.
        return customConfiguration.remove(key);
    }
}
