/*
 * Base command that stamps its creation moment from the nanosecond timer.
 */
package kd.bos.xcache.server.cmd.model;

public abstract class AbstractCommand implements Command {
    /**
     * System.nanoTime is suited only to measuring elapsed time between readings, not to wall-clock
     * dates.
     */
    protected long createTime = System.nanoTime();

    @Override
    public long createTimeInNanos() {
        return createTime;
    }
}
