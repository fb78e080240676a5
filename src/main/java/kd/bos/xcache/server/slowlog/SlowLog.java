/*
 * Holds one slow-command record and renders it as a six-element reply list: id, Unix seconds,
 * cost, argument list, host:port, and a fixed client-name value. create stamps each entry with an
 * id from a shared counter and with the current time, so entries built through it get strictly
 * increasing ids even across threads. The public constructor takes all fields exactly as given.
 */
package kd.bos.xcache.server.slowlog;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.xcache.server.protocol.Value;

public class SlowLog {
    
    /**
     * Shared by all instances; incrementAndGet makes the first id 1.
     */
    private static final AtomicLong idGenerator= new AtomicLong(0L);
    private final long id;
    private final long unixTimeStamp;
    private final long cost;
    private final List<Value> args;
    private final Value hostAndPort;
    /**
     * One shared instance placed in the sixth slot of every rendered record.
     */
    private final static Value clientName = Value.newBytes("".getBytes(StandardCharsets.UTF_8));

    public static SlowLog create(long cost, List<Value> args, Value hostAndPort) {
        // Integer division truncates to whole seconds, e.g. 12999 ms gives 12.
        return new SlowLog(idGenerator.incrementAndGet(), System.currentTimeMillis() / 1000L, cost, args, hostAndPort);
    }

    public SlowLog(long id, long unixTimeStamp, long cost, List<Value> args, Value hostAndPort) {
        this.id = id;
        this.unixTimeStamp = unixTimeStamp;
        this.cost = cost;
        this.args = args;
        this.hostAndPort = hostAndPort;
    }

    public Value toValue() {
        List<Value> log = new LinkedList<>();
        log.add(Value.newLong(id));
        log.add(Value.newLong(unixTimeStamp));
        log.add(Value.newLong(cost));
        log.add(Value.newList(args));
        log.add(hostAndPort);
        log.add(clientName);
        return Value.newList(log);
    }
}
