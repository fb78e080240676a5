package kd.bos.xcache.server.result.handler;

import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLogManger;

public class SlowLogHandler implements ResultHandler {

    private final long beginNacos;
    private final ClientInfo client;
    private final Command command;

    public SlowLogHandler(ClientInfo client, Command command) {
        this.beginNacos = command.createTimeInNanos();
        this.client = client;
        this.command = command;
    }

    @Override
    public void handle(Result result, List<Result> out) {
        // Elapsed time runs from the command's creation, not from when the handler was built, and
        // is truncated to microseconds.
        long costMirco = (System.nanoTime() - beginNacos) / 1000;
        if (SlowLogManger.isSlowLog(costMirco)) {
            SlowLogManger.addSlowLog(costMirco, this.command, client.getHost(), client.getPort());
        }
        // The result is always passed on, whether or not it was logged as slow.
        out.add(result);
    }
}
