/*
 * Binds a partition number to a fresh ExecuteUnit wrapping the command; pipeline() exposes that
 * unit's own handler list, so handlers added through it, such as the router's merge handler, run
 * when the dispatcher executes the unit.
 */
package kd.bos.xcache.server.dispatch.route;

import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.exec.ExecuteUnit;
import kd.bos.xcache.server.result.handler.ResultHandler;

public class RouteUnit {

    private int index;
    private ExecuteUnit executeUnit;

    private RouteUnit(int index, Command command) {
        this.index = index;
        this.executeUnit = ExecuteUnit.create(command);
    }

    public static RouteUnit create(int index, Command command) {
        return new RouteUnit(index, command);
    }

    public List<ResultHandler> pipeline() {
        return executeUnit.getPipeline();
    }

    public int getIndex() {
        return index;
    }

    public ExecuteUnit getExecuteUnit() {
        return executeUnit;
    }

}
