/*
 * Ignores the key and cycles through partitions with a shared atomic counter; with 3 partitions,
 * successive calls give 0, 1, 2, 0.
 */
package kd.bos.xcache.server.dispatch.route;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.xcache.server.store.data.Key;

public class RoundRobinRouteStrategy implements RouteStrategy {

    private final AtomicLong roundRobin = new AtomicLong(0);
    private final int routeSize;

    public RoundRobinRouteStrategy(int routeSize) {
        this.routeSize = routeSize;
    }

    @Override
    public int route(Key key) {
        return (int) (roundRobin.getAndIncrement() % routeSize);
    }

}
