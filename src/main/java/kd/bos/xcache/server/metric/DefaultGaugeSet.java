/*
 * Holds a named group of gauges in a map sorted by gauge name; subclasses fill the protected map
 * in their constructors, and callers read the same map through the accessors.
 */
package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;

import java.util.SortedMap;
import java.util.TreeMap;

public class DefaultGaugeSet implements GaugeSet {

    protected final String group;
    protected final SortedMap<String, Gauge> gauges;

    public DefaultGaugeSet(String group) {
        this.group = group;
        this.gauges = new TreeMap<>();
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public SortedMap<String, Gauge> gauges() {
        return gauges;
    }
}
