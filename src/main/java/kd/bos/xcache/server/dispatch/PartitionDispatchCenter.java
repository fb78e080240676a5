/*
 * Splits the cache into a fixed number of partitions, each backed by its own GlobalIndex created
 * with the same memory limit, and turns every incoming command into one task per unit the router
 * returns. Each task gets a context holding all indexes, the client and the target partition's
 * index, and is submitted to the shared task executor; all tasks of one command share its tail
 * handler. The open flag only guards executor startup and shutdown, and execute does not consult
 * it.
 */
package kd.bos.xcache.server.dispatch;

import java.util.List;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.exec.ExecuteUnitTask;
import kd.bos.xcache.server.dispatch.route.CommandRouter;
import kd.bos.xcache.server.dispatch.route.RouteUnit;
import kd.bos.xcache.server.executor.Task;
import kd.bos.xcache.server.executor.TaskExecutor;
import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.result.handler.TailResultHandler;
import kd.bos.xcache.server.store.index.GlobalIndex;
import kd.bos.xcache.server.util.Sizes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatch center that routes commands to partitions, each with its own index,
 * and submits the resulting tasks to the task executor.
 */
public class PartitionDispatchCenter implements DispatchCenter {

    private static final Logger log = LoggerFactory.getLogger(PartitionDispatchCenter.class);

    /**
     * Indexed by partition number; the router is built with the same size, so each RouteUnit index
     * selects one entry here.
     */
    private final GlobalIndex[] indexs;
    private final TaskExecutor taskExecutor;
    private final CommandRouter router;
    /**
     * Volatile so a flag set by open on one thread is seen by other threads calling open or close.
     */
    private volatile boolean isOpened;

    public PartitionDispatchCenter(long maxMemorySize, int size, TaskExecutor taskExecutor) {
        indexs = initIndexes(size, maxMemorySize);
        this.taskExecutor = taskExecutor;
        this.router = CommandRouter.newDefaultRouter(size);
    }

    private static GlobalIndex[] initIndexes(int size, long maxMemorySize) {
        GlobalIndex[] result = new GlobalIndex[size];

        for (int i = 0; i < size; i++) {
            result[i] = GlobalIndex.newIndex(maxMemorySize);
        }

        return result;
    }

    private GlobalIndex getIndex(int partitionIndex) {
        return indexs[partitionIndex];
    }

    private void executeAt(Task task) {
        taskExecutor.submit(task);
    }

    @Override
    public void open() {
        if (isOpened)
            return;
        // The executor is started before the flag is set, so if start throws, a later call to open
        // tries again.
        taskExecutor.start();
        isOpened = true;
        if (log.isInfoEnabled()) {
            log.info(String.format("Dispatch center start with %s partitions and %s memory per partition.",
                    indexs.length, Sizes.format(indexs[0].getMaxMemorySize())));
        }
    }

    @Override
    public void close() {
        if (isOpened)
            taskExecutor.shutdown();
    }

    @Override
    public void execute(ClientInfo clientInfo, Command command, TailResultHandler tailHandler) {
        List<RouteUnit> unitList = router.route(command);

        for (RouteUnit routeUnit : unitList) {
            // The context carries the whole index array as well as the routed partition's own
            // index.
            CommandContext context = CommandContext.newPartitionContext(indexs, clientInfo, getIndex(routeUnit.getIndex()));
            ExecuteUnitTask task = ExecuteUnitTask.create(context, routeUnit.getExecuteUnit(), tailHandler);
            executeAt(task);
        }
    }

}
