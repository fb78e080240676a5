/*
 * Decides whether a command's run time counts as slow, turns the command into a bounded argument
 * list, and keeps the resulting records in one process-wide ring buffer. Callers check isEnable
 * and isSlowLog, then call addSlowLog; readers use get, getAll, size and reset on the same buffer.
 * At most 32 arguments are kept, and each rendered argument is cut to 128 bytes or characters. A
 * trailing note says how much was dropped.
 */
package kd.bos.xcache.server.slowlog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.common.RingBuffer;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.util.ByteBufUtil;

public class SlowLogManger {

    private SlowLogManger() {}
    
    private static final int SLOWLOG_ENTRY_MAX_ARGC = 32;
    private static final int SLOWLOG_ENTRY_MAX_STRING = 128;
    /**
     * Read once at class load, so a later change to the configured max length does not resize the
     * buffer.
     */
    private static final int size = ServerPlatform.slowlogMaxLen();
    private static final RingBuffer<SlowLog> ringBuffer = new RingBuffer<>(size);

    public static boolean isEnable() {
        // A negative threshold disables slow logging; zero and positive values enable it.
        return ServerPlatform.slowlogLogSlowerThanMicroseconds() >= 0;
    }
    
    // a threshold of 0 logs every command
    public static boolean isSlowLog(long costMicros) {
        long logSlower = ServerPlatform.slowlogLogSlowerThanMicroseconds();
        // && binds tighter than ||, so this reads as (positive threshold and cost strictly above
        // it) or threshold zero. With threshold 100, cost 101 is logged but 100 is not, and a
        // negative threshold never logs.
        return logSlower > 0L && costMicros > logSlower || logSlower == 0;
    }
    
    public static SlowLog addSlowLog(long costMicros, Command command, String host, int port) {
        List<Value> args = toValueArgs(command);
        Value hostAndPort = Value.newBytes((host + ":" + port).getBytes(StandardCharsets.UTF_8));
        SlowLog result = SlowLog.create(costMicros, args, hostAndPort);
        ringBuffer.add(result);
        return result;
    } 

    private static List<Value> toValueArgs(Command command) {
        List<Value> args = new LinkedList<>();
        // The main command name comes first, then the sub-command if the type has one, then the
        // bounded arguments.
        args.add(Value.newBytes(command.type().mainCommand()));
        if (command.type().subCommand() != null)
            args.add(Value.newBytes(command.type().subCommand()));
        args.addAll(toValueArgs(command.args()));
        return args;
    }

    private static List<Value> toValueArgs(List<Object> args) {
        // With 40 args, more = 8 and size = 32, giving 32 rendered args plus one "... (8 more
        // arguments)" entry. With 10 args, more = -2 and no note is added.
        int more = args.size() - SLOWLOG_ENTRY_MAX_ARGC;
        int size = Math.min(args.size(), SLOWLOG_ENTRY_MAX_ARGC);
        // Capacity leaves room for the extra note entry only when one will be added.
        List<Value> result = new ArrayList<>(more > 0 ? size + 1 : size);
        for (int i = 0; i < size; ++i) 
            result.add(toValue(args.get(i)));
        if (more > 0) 
            result.add(Value.newBytes(String.format("... (%s more arguments)", more)));
        return result;
    }

    private static Value toValue(Object arg) {
        String argString;
        if (arg instanceof BufferString) {
            BufferString bs = (BufferString) arg;
            int totalLen = bs.length();
            // BufferString arguments are measured in readable bytes, and only the first 128 are
            // decoded. A 200-byte buffer gives 128 bytes of text followed by "... (72 more
            // bytes)".
            if (totalLen <= SLOWLOG_ENTRY_MAX_STRING)
                argString = subString(bs, bs.length());
            else 
                argString = String.format("%s... (%s more bytes)",subString(bs,SLOWLOG_ENTRY_MAX_STRING), totalLen - SLOWLOG_ENTRY_MAX_STRING);
        } else {
            // Other arguments go through String.valueOf, so null becomes "null". Here the length
            // is counted in chars, although the note still says bytes.
            String s = String.valueOf(arg);
            if (s.length() <= SLOWLOG_ENTRY_MAX_STRING) 
                argString = s;
            else 
                argString = String.format("%s... (%s more bytes)",s.substring(0, SLOWLOG_ENTRY_MAX_STRING), s.length() - SLOWLOG_ENTRY_MAX_STRING);
        }
        return Value.newBytes(argString);
    }

    private static String subString(BufferString bs, int count) {
        return ByteBufUtil.subString(bs.buffer(), count);
    }

    public static List<SlowLog> getAll() {
        // Asks for the full configured capacity, which returns every entry held.
        return ringBuffer.get(size);
    }

    public static int size() {
        return ringBuffer.size();
    }

    public static List<SlowLog> get(int count) {
        // Any negative count means all entries.
        return count < 0 ? ringBuffer.get(size) : ringBuffer.get(count);
    }

    public static void reset() {
        ringBuffer.clean();
    }
}
