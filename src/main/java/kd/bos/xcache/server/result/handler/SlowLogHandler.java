/*
 * Measures how long a command took, from its creation time to the moment its result passes
 * through. It records a slow-log entry with the client's host and port when that time counts as
 * slow, then appends the result unchanged.
 */
package kd.bos.xcache.server.result.handler;

import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLogManger;

public class SlowLogHandler implements ResultHandler {

    private final long beginNanos;
    private final ClientInfo client;
    private final Command command;

    public SlowLogHandler(ClientInfo client, Command command) {
        // The start time comes from the command itself, so the measured time includes any wait
        // before this handler was created.
        this.beginNanos = command.createTimeInNanos();
        this.client = client;
        this.command = command;
    }

    @Override
    public void handle(Result result, List<Result> out) {
        // Nanoseconds become microseconds by integer division. For example, 2,500,900 ns gives
        // 2500 µs.
        long costMicros = (System.nanoTime() - beginNanos) / 1000;
        if (SlowLogManger.isSlowLog(costMicros)) {
            SlowLogManger.addSlowLog(costMicros, this.command, client.getHost(), client.getPort());
        }
        out.add(result);
    }
}
