/*
 * Contract for advancing by a time value and for scheduling, rescheduling and cancelling
 * ExpireNode entries.
 */
package kd.bos.xcache.server.store.timer;

public interface TimerWheel {

    int advance(long time);

    void schedule(ExpireNode node);

    void reschedule(ExpireNode node);

    void cancel(ExpireNode node);
}
