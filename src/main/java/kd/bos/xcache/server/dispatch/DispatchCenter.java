/*
 * Defines how commands from a client are handed to a dispatcher that runs them and reports results
 * through a tail handler, with open and close bracketing its lifetime. Both factories build a
 * PartitionDispatchCenter with the same memory limit and partition count, differing only in the
 * task executor supplied.
 */
package kd.bos.xcache.server.dispatch;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.executor.DirectTaskExecutor;
import kd.bos.xcache.server.executor.ThreadPoolTaskExecutor;
import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.result.handler.TailResultHandler;

public interface DispatchCenter {

    void open();

    void close();

    void execute(ClientInfo clientInfo, Command command, TailResultHandler tailHandler);

    static DispatchCenter newExtraThreadDispatcher(long maxMemorySizes, int partitionSize) {
        return new PartitionDispatchCenter(maxMemorySizes, partitionSize, new ThreadPoolTaskExecutor());
    }

    static DispatchCenter newDirectDispatcher(long maxMemorySizes, int partitionSize) {
        return new PartitionDispatchCenter(maxMemorySizes, partitionSize, new DirectTaskExecutor());
    }

}
