/*
 * Pairs one command with the ordered list of result handlers its output passes through; routing
 * may add a merge handler to the list, and the executing task appends slow-log and tail handlers
 * before running.
 */
package kd.bos.xcache.server.dispatch.exec;

import java.util.LinkedList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.result.handler.ResultHandler;

public class ExecuteUnit {

    private final Command command;

    private final List<ResultHandler> pipeline = new LinkedList<ResultHandler>();

    private ExecuteUnit(Command command) {
        this.command = command;
    }

    public static ExecuteUnit create(Command command) {
        return new ExecuteUnit(command);
    }

    public Command getCommand() {
        return command;
    }

    public List<ResultHandler> getPipeline() {
        return pipeline;
    }

}
