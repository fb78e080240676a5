/*
 * Pairs a group name with its gauges, keyed by gauge name.
 */
package kd.bos.xcache.server.metric;

import com.codahale.metrics.Gauge;

import java.util.SortedMap;

public interface GaugeSet {

    String group();

    SortedMap<String, Gauge> gauges();

}
