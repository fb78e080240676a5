/*
 * Chooses partitions by command shape: a single-key command goes to the partition its key hashes
 * to, a multi-key command is split into one sub-command per partition its keys touch, and a no-key
 * command goes either to every partition or to the next one in round-robin order. Whenever a
 * command fans out to several units, one shared ResultMergeHandler, built with the number of
 * units, is placed first in each unit's pipeline.
 */
package kd.bos.xcache.server.dispatch.route;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.cmd.model.MultiKeyCommand;
import kd.bos.xcache.server.cmd.model.NoKeyCommand;
import kd.bos.xcache.server.cmd.model.SingleKeyCommand;
import kd.bos.xcache.server.result.handler.ResultMergeHandler;
import kd.bos.xcache.server.store.data.Key;

public class DefaultCommandRouterImpl implements CommandRouter {

    private final int partitionSize;

    private final RouteStrategy hashStrategy;
    private final RouteStrategy roundRobinStrategy;

    public DefaultCommandRouterImpl(int partitionSize) {
        this.partitionSize = partitionSize;
        this.hashStrategy = new KeyHashRouteStrategy(partitionSize);
        this.roundRobinStrategy = new RoundRobinRouteStrategy(partitionSize);
    }

    @Override
    public List<RouteUnit> route(Command command) {
        List<RouteUnit> result = new LinkedList<RouteUnit>();

        if (command instanceof SingleKeyCommand) {
            routeSingleKeyCommand(result, (SingleKeyCommand) command);
        } else if (command instanceof MultiKeyCommand) {
            routeMultiKeyCommand(result, (MultiKeyCommand) command);
        } else {
            // Any command that is neither single- nor multi-key is cast to NoKeyCommand, so
            // another type fails here with ClassCastException.
            routeNoKeyCommand(result, (NoKeyCommand) command);
        }

        return result;
    }

    private void routeMultiKeyCommand(List<RouteUnit> units, MultiKeyCommand command) {

        Map<Integer, List<Key>> routeResultMap = new HashMap<Integer, List<Key>>();

        // Example: keys a, b, c hashing to partitions 1, 3, 1 give {1: [a, c], 3: [b]}, so two
        // sub-commands are made through spilt and the merge handler is created for 2 units. Keys
        // keep their input order within each partition's list.
        for (Key key : command.getKeys()) {
            int index = hashStrategy.route(key);
            List<Key> keyList = routeResultMap.get(index);
            if (null == keyList) {
                keyList = new LinkedList<Key>();
                routeResultMap.put(index, keyList);
            }
            keyList.add(key);
        }

        ResultMergeHandler mergeHandler = new ResultMergeHandler(routeResultMap.size(), command.resultSumAble());
        for (Map.Entry<Integer, List<Key>> each : routeResultMap.entrySet()) {
            RouteUnit unit = RouteUnit.create(each.getKey(), command.spilt(each.getValue()));
            unit.pipeline().add(mergeHandler);
            units.add(unit);
        }

    }

    private void routeNoKeyCommand(List<RouteUnit> units, NoKeyCommand command) {
        if (command.isBroadcast())
            doBroadcast(units, command);
        else
            routeByRoundRobin(units, command);
    }

    private void routeByRoundRobin(List<RouteUnit> units, Command command) {
        // The round-robin strategy ignores the key, so null is passed.
        doRoute(units, command, roundRobinStrategy, null);
    }

    private void routeSingleKeyCommand(List<RouteUnit> units, SingleKeyCommand command) {
        doRoute(units, command, hashStrategy, command.getKey());
    }

    private void doRoute(List<RouteUnit> units, Command command, RouteStrategy strategy, Key key) {
        units.add(RouteUnit.create(strategy.route(key), command));
    }

    private void doBroadcast(List<RouteUnit> units, NoKeyCommand command) {
        // Broadcast yields one unit for each partition from 0 to partitionSize - 1, each wrapping
        // the same command and sharing one merge handler sized to partitionSize.
        ResultMergeHandler mergeHandler = new ResultMergeHandler(partitionSize, command.resultSumAble());
        for (int i = 0; i < partitionSize; i++) {
            RouteUnit unit = RouteUnit.create(i, command);
            unit.pipeline().add(mergeHandler);
            units.add(unit);
        }
    }

}
