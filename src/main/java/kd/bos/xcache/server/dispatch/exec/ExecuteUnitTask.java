/*
 * Runs one routed command and pushes its result through the unit's handler pipeline. run holds a
 * retain on the command for the whole execution. The task appends an optional slow-log handler and
 * the tail handler, looks up the command's handler by type and executes it, turning any thrown
 * error into a failed result so the pipeline still receives exactly one result. The pipeline is
 * walked with an explicit stack, and if that walk throws, the tail handler receives a failure
 * directly.
 */
package kd.bos.xcache.server.dispatch.exec;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import kd.bos.xcache.server.cmd.CommandCenter;
import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.handler.CommandHandler;
import kd.bos.xcache.server.exception.CacheServerRuntimeException;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.executor.Task;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.handler.ResultHandler;
import kd.bos.xcache.server.result.handler.SlowLogHandler;
import kd.bos.xcache.server.result.handler.TailResultHandler;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.slowlog.SlowLogManger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteUnitTask implements Task {

    private static final Logger log = LoggerFactory.getLogger(ExecuteUnitTask.class);

    private CommandContext context;
    private ExecuteUnit executeUnit;
    private TailResultHandler tailResultHandler;

    private ExecuteUnitTask(CommandContext context, ExecuteUnit executeUnit, TailResultHandler tailResultHandler) {
        this.context = context;
        this.executeUnit = executeUnit;
        this.tailResultHandler = tailResultHandler;
    }

    public static ExecuteUnitTask create(CommandContext context, ExecuteUnit executeUnit, TailResultHandler tailResultHandler) {
        return new ExecuteUnitTask(context, executeUnit, tailResultHandler);
    }

    @Override
    public void run() {
        // retain and release are paired through finally, so the command is released once even if
        // execution throws.
        executeUnit.getCommand().retain();
        try {
            executeAndHandleResults();
        } finally {
            executeUnit.getCommand().release();
        }
    }

    private void executeAndHandleResults() {
        Result result;

        try {
            // append slow log handler
            if (SlowLogManger.isEnable() && !executeUnit.getCommand().type().isInnerCommand()) {
                executeUnit.getPipeline().add(new SlowLogHandler(context.client(), executeUnit.getCommand()));
            }

            // append tail handler
            executeUnit.getPipeline().add(tailResultHandler.asResultHandler());

            // execute
            CommandHandler commandHandler = CommandCenter.getHandler(executeUnit.getCommand().type());
            result = commandHandler.handle(context, executeUnit.getCommand());
        } catch (CacheServerRuntimeException e) {
            // A server exception keeps its own error code and message; any other throwable maps to
            // ErrorCode.ERROR and is also logged.
            result = Results.failed().andError(e.getErrorCode().getCode(), e.getMessage());
        } catch (Throwable e) {
            result = Results.failed().andError(ErrorCode.ERROR, e.getMessage());
            log.warn(String.format("Error when execute task: %s", e.getMessage()), e);
        }

        try {
            // handle result
            handleResults(executeUnit.getPipeline(), Collections.singletonList(result));
        } catch (Throwable e) {
            log.warn(String.format("Error when handle results: %s", e.getMessage()), e);
            tailResultHandler.handle(Results.failed().andError(ErrorCode.ERROR, e.getMessage()));
        }
    }

    /**
     * A pending step: the results still to be fed to the handler at position current.
     */
    private static class Frame {

        int current;
        List<Result> results;

        Frame(int current, List<Result> results) {
            this.current = current;
            this.results = results;
        }
    }

    /**
     * Handle Results.
     * <p>
     * Uses an {@link ArrayDeque} as an explicit stack to run the pipeline without recursion.
     *
     * @param handlers handler chain (pipeline)
     * @param results  execute result
     */
    void handleResults(List<ResultHandler> handlers, List<Result> results) {
        Deque<Frame> stack = new ArrayDeque<Frame>();
        stack.push(new Frame(0, results));

        while (!stack.isEmpty()) {
            Frame frame = stack.pop();
            int current = frame.current;
            List<Result> currentResults = frame.results;

            // A branch ends once every handler has run or the previous handler produced no output,
            // so a handler that emits nothing keeps later handlers from seeing that branch. Each
            // input result gets its own output list and frame; frames pop last-in first-out, so
            // the walk is depth-first. Example: results r1, r2 at handler 0 push frames for their
            // outputs in that order, so r2's output reaches handler 1 before r1's.
            if (current < handlers.size() && !currentResults.isEmpty()) {
                ResultHandler resultHandler = handlers.get(current);

                for (Result result : currentResults) {
                    List<Result> out = new LinkedList<Result>();
                    resultHandler.handle(result, out);
                    stack.push(new Frame(current + 1, out));
                }

            }
        }

    }

}
