/*
 * Picks the partition number for a key; round-robin routing passes null.
 */
package kd.bos.xcache.server.dispatch.route;

import kd.bos.xcache.server.store.data.Key;

public interface RouteStrategy {

    int route(Key key);

}
