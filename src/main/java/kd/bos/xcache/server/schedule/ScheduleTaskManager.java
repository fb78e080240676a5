/*
 * Owns one single-threaded daemon scheduler shared by every registered task, plus the timer
 * metrics those tasks update. The constructor registers the metrics with the metrics center and
 * builds the registry, handing both the executor and the metrics to each task. start schedules
 * each registered task's first run. stop shuts the scheduler down.
 */
package kd.bos.xcache.server.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.common.ThreadFactories;
import kd.bos.xcache.server.metric.MetricsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleTaskManager {

    private static final Logger log = LoggerFactory.getLogger(ScheduleTaskManager.class);

    protected final TimerMetrics metrics;
    protected final ServerContext serverContext;
    final ScheduleTaskRegistry registry;

    /**
     * A single thread runs every task, so a long run delays the others. Its daemon threads do not
     * keep the JVM alive.
     */
    private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(
            ThreadFactories
                    .get()
                    .newNamedDaemon("schedule-")
    );

    public ScheduleTaskManager(ServerContext serverContext) {
        this.serverContext = serverContext;
        this.metrics = new TimerMetrics();
        MetricsCenter.get().register(this.metrics);
        // The registry receives this executor and these metrics, so all tasks share them.
        this.registry = new ScheduleTaskRegistry(this.serverContext, this.service, this.metrics);
    }

    public void start() {
        for (String key : registry.keys()) {
            AbstractScheduleTask task = registry.find(key);
            if (log.isInfoEnabled()) {
                log.info(String.format("Start schedule task %s", task.name()));
            }
            // Each task is started once here. Later runs come only from the tasks' own reschedule
            // calls.
            task.start();
        }
    }

    public void stop() {
        // After shutdown, runs already queued still execute under the executor's default policy,
        // but their reschedule calls are rejected, so no task runs again.
        service.shutdown();
    }

}
