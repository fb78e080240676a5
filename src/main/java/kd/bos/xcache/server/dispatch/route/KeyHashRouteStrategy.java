/*
 * Maps a key to abs(hashCode % size); for example, hash -7 with 4 partitions gives 3.
 */
package kd.bos.xcache.server.dispatch.route;

import kd.bos.xcache.server.store.data.Key;

public class KeyHashRouteStrategy implements RouteStrategy {

    private final int routeSize;

    public KeyHashRouteStrategy(int routeSize) {
        this.routeSize = routeSize;
    }

    @Override
    public int route(Key key) {
        return Math.abs(key.hashCode() % routeSize);
    }

}
