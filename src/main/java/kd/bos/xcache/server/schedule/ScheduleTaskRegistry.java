/*
 * Registry of schedule tasks keyed by each task's simple class name. Each task is created by
 * reflection, using the server context, shared executor and timer metrics given to this registry.
 */
package kd.bos.xcache.server.schedule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;

import kd.bos.xcache.server.ServerContext;
import kd.bos.xcache.server.common.registry.AbstractRegistry;
import kd.bos.xcache.server.exception.UnExceptedException;

public class ScheduleTaskRegistry extends AbstractRegistry<String, AbstractScheduleTask> {

    public ScheduleTaskRegistry(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics) {
        // The key function is name(), so a task is found by its class's simple name.
        super(AbstractScheduleTask::name, AbstractScheduleTask.class, getCreator(serverContext, service, metrics));
    }

    private static Function<Class<? extends AbstractScheduleTask>, AbstractScheduleTask> getCreator(ServerContext serverContext, ScheduledExecutorService service, TimerMetrics metrics) {
        return (clazz) -> {
            try {
                // getConstructor finds only public constructors. Each task class needs one taking
                // exactly these three parameter types, in this order.
                return clazz
                        .getConstructor(ServerContext.class, ScheduledExecutorService.class, TimerMetrics.class)
                        .newInstance(serverContext, service, metrics);
            } catch (Exception e) {
                // Any reflection failure, such as a missing constructor or an exception thrown
                // inside it, is wrapped in UnExceptedException with the class name.
                throw new UnExceptedException(e, String.format("Error occurred when create instance of %s", clazz.getName()));
            }
        };
    }
}
