/*
 * Turns a command into the partition units that will run it; the factory returns the default
 * router.
 */
package kd.bos.xcache.server.dispatch.route;

import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;

public interface CommandRouter {

    List<RouteUnit> route(Command command);

    static CommandRouter newDefaultRouter(int partitionSize) {
        return new DefaultCommandRouterImpl(partitionSize);
    }

}
