/*
 * Keeps one process-wide center that puts gauges into a Dropwizard MetricRegistry and also indexes
 * them by group and name. init must run before get, which otherwise throws. A second init is
 * ignored until reset clears the registry and the index and lets the next init build a new center.
 * A gauge set is registered one gauge at a time, each under a registry name built from the prefix,
 * group and name.
 */
package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import kd.bos.xcache.server.config.Metrics;

public class MetricsCenter {

    private final SortedMap<String, GaugeSet> gaugeSets = new TreeMap<>();
    private final MetricRegistry registry;
    private static volatile boolean init;
    private static volatile MetricsCenter me;

    public MetricsCenter(MetricRegistry registry) {
        this.registry = registry;
    }

    public synchronized static void reset() {
        if (me != null) {
            me.clear();
        }
        init = false;
    }

    public synchronized static void init(MetricRegistry registry) {
        if (init) {
            return;
        }
        me = new MetricsCenter(registry);
        init = true;
    }

    public static MetricsCenter get() {
        if (!init) {
            throw new IllegalStateException("Need init first");
        }
        return me;
    }

    public void register(GaugeSet gaugeSet) {
        String group = gaugeSet.group();
        // Each gauge goes through the synchronized single-gauge overload, which files it into this
        // center's own set for the group.
        for (Map.Entry<String, Gauge> each : gaugeSet.gauges().entrySet()) {
            register(group, each.getKey(), each.getValue());
        }
    }

    public synchronized void register(String group, String name, Gauge gauge) {
        GaugeSet set = gaugeSets.computeIfAbsent(group, DefaultGaugeSet::new);
        // For group memory and gauge used, the registry name is XCACHE_PREFIX followed by
        // memory.used.
        String registerName = String.format("%s%s.%s", Metrics.XCACHE_PREFIX, group, name);
        // MetricRegistry.register rejects a name that is already taken, so a replaced gauge is
        // first removed from the registry.
        if (set.gauges().containsKey(name)) {
            registry.remove(registerName);
        }
        set.gauges().put(name, gauge);
        registry.register(registerName, gauge);
    }

    public Gauge metric(String group, String name) {
        return gaugeSets.get(group) != null ? gaugeSets.get(group).gauges().get(name) : null;
    }

    public GaugeSet metrics(String group) {
        return gaugeSets.get(group);
    }

    public SortedMap<String, GaugeSet> metrics() {
        return gaugeSets;
    }

    public MetricRegistry registry() {
        return registry;
    }

    public synchronized void clear() {
        registry.removeMatching((n, m) -> true);
        gaugeSets.clear();
    }
}
