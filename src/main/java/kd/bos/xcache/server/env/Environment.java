package kd.bos.xcache.server.env;

import com.codahale.metrics.MetricRegistry;

/**
 * What the program hosting the server hands it: where metrics go and the mode it runs in.
 */
public interface Environment {

    MetricRegistry metricRegistry();

    /**
     * Names the run mode, e.g. "hosting" for a server on its own.
     */
    String mode();
}
