package kd.bos.xcache.server.env;

import com.codahale.metrics.MetricRegistry;

/**
 * The environment of a server that runs on its own, with a registry of its own.
 */
public class HostingEnvironment implements Environment {

    /**
     * One shared instance, so every caller reports into the same registry.
     */
    private static final HostingEnvironment INSTANCE = new HostingEnvironment();

    private final MetricRegistry metricRegistry = new MetricRegistry();

    private HostingEnvironment() {
    }

    public static Environment get() {
        return INSTANCE;
    }

    @Override
    public MetricRegistry metricRegistry() {
        return metricRegistry;
    }

    @Override
    public String mode() {
        return "hosting";
    }
}
