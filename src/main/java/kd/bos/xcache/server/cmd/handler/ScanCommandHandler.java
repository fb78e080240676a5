/*
 * Implements cursor-based iteration over all partitions of the global index, with optional filters
 * on key pattern, value type and memory size. doScan splits the client cursor into a partition
 * number and an in-partition cursor. It scans partitions in order under each one's read lock until
 * enough entries are gathered or a partition stops mid-way, then encodes the resume position as
 * the next cursor. Filtering runs after the scan, so one reply may hold fewer entries than asked
 * for, or none. ScanDataCommandHandler reuses doScan with its own mapper.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.ScanCommand;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.store.data.CacheObject;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.store.index.GlobalIndex;
import kd.bos.xcache.server.util.GlobMatcher;
import kd.bos.xcache.server.util.Longs;
import kd.bos.xcache.server.util.Sizes;

import org.apache.commons.lang3.tuple.Pair;

public class ScanCommandHandler
    implements CommandHandler<ScanCommand> {

  /**
   * Upper bound on entries read per call; a larger requested count is cut down to this.
   */
  private static final int MAX_COUNT = 1000;
  private static final int DEFAULT_COUNT = 10;

  /**
   * Default mapper: each scanned pair is reported only as its key value.
   */
  public static final Function<Pair<Key, CacheObject>, Value> PAIR_2_KEY_VALUE =
      (v) -> Values.KEY_2_VALUE.apply(v.getKey());

  @Override
  public CommandType type() {
    return CommandType.SCAN;
  }

  @Override
  public Result handle(CommandContext context, ScanCommand command) {
    return doScan(context, command, PAIR_2_KEY_VALUE);
  }

  /**
   * Package-level entry shared by scan-style commands; the mapper decides how each matching pair
   * is rendered.
   */
  static Result doScan(CommandContext context, ScanCommand command,
      Function<Pair<Key, CacheObject>, Value> mapper) {
    long memoryUsage = 0;
    // The memory argument is parsed up front, so a bad size fails the command before any partition
    // is locked. Its sign later picks at-least or at-most filtering.
    if (command.getMemory().isPresent()) {
      try {
        memoryUsage = Sizes.parse(command.getMemory().get());
      } catch (IllegalArgumentException e) {
        return Results.failed().andError(ErrorCode.COMMAND_INVOKE_SCAN_MEMORY_USAGE_ARGS_INVALID);
      }
    }

    GlobalIndex[] globalIndices = context.allGlobalIndices();
    // The high part picks the partition modulo the partition count, so 6 with 4 partitions resumes
    // at partition 2. The low part is the cursor inside that partition.
    int partition = Math.abs(Longs.getHigh(command.getCursor()) % globalIndices.length);
    int cursor = Longs.getLow(command.getCursor());
    int count =
        command.getCount().isPresent() ? (int) Math.min(command.getCount().get(), MAX_COUNT)
            : DEFAULT_COUNT;

    List<List<Pair<Key, CacheObject>>> result = new LinkedList<>();
    // After each partition the remaining count shrinks by what it returned, and a partition that
    // ends with cursor 0 lets the next one start from 0.
    for (int i = partition; i < globalIndices.length; i++) {
      GlobalIndex globalIndex = globalIndices[i];
      // Only one partition's read lock is held at a time, and it is released in finally even if
      // scan throws.
      Lock lock = globalIndex.readLock();
      lock.lock();
      try {
        Pair<Integer, List<Pair<Key, CacheObject>>> scanResult = globalIndex.scan(cursor, count);
        partition = i;
        cursor = scanResult.getKey();
        result.add(scanResult.getValue());
        count -= scanResult.getValue().size();
      } finally {
        lock.unlock();
      }
      // Stop once the requested count is met, or when this partition still has more to give, so
      // the next call resumes inside it. For example, with count 10, partition 2 yields 4 and
      // cursor 0, then partition 3 yields 6 and cursor 57, and the loop ends at partition 3,
      // cursor 57.
      if (count <= 0) {
        break;
      }
      if (cursor != 0) {
        break;
      }
    }
    // A finished partition moves the cursor on to the next one, wrapping from the last partition
    // to partition 0 with cursor 0.
    if (cursor == 0) {
      partition = (partition + 1) % globalIndices.length;
    }
    long nextMergeCursor = Longs.merge(partition, cursor);
    List<Value> values = filterData(command, mapper, memoryUsage, result);
    // The reply is a two-element array: the next cursor as string bytes, then the list of mapped
    // entries.
    return Results.success().andReturnArray(Arrays
        .asList(Value.newBytes(Longs.toStringBytes(nextMergeCursor)), Value.newList(values)));
  }

  /**
   * Keeps an entry only if every filter that is present accepts it; a null filter means that
   * criterion was not given.
   */
  private static List<Value> filterData(ScanCommand command,
      Function<Pair<Key, CacheObject>, Value> mapper, long memoryUsage,
      List<List<Pair<Key, CacheObject>>> result) {
    Predicate<Pair<Key, CacheObject>> patternFilter = createPatternFilter(command);
    Predicate<Pair<Key, CacheObject>> typeFilter = createTypeFilter(command);
    Predicate<Pair<Key, CacheObject>> memoryUsageFilter = createMemoryUsageFilter(memoryUsage);

    List<Value> values = new LinkedList<>();
    for (List<Pair<Key, CacheObject>> partitionResult : result) {
      for (Pair<Key, CacheObject> each : partitionResult) {
        if ((memoryUsageFilter == null || memoryUsageFilter.test(each)) && (typeFilter == null
            || typeFilter.test(each)) && (patternFilter == null || patternFilter.test(each))) {
          values.add(mapper.apply(each));
        }
      }
    }
    return values;
  }

  private static Predicate<Pair<Key, CacheObject>> createPatternFilter(ScanCommand command) {
    if (command.getPattern().isPresent()) {
      GlobMatcher matcher = GlobMatcher.pattern(command.getPattern().get(), false);
      // Matches against the key's toString form.
      return (v) -> matcher.match(v.getKey().toString());
    }
    return null;
  }

  private static Predicate<Pair<Key, CacheObject>> createTypeFilter(ScanCommand command) {
    if (command.getType().isPresent()) {
      // The requested type is lowercased and compared exactly with type(), so a match depends on
      // type() returning lowercase names.
      String type = command.getType().get().toLowerCase();
      return (v) -> v.getValue().type().equals(type);
    }
    return null;
  }

  /**
   * Zero means no memory filter. A positive value keeps entries whose key plus value size is at
   * least that value, and a negative one keeps those at most its absolute value: 1024 keeps a
   * 2000-size entry, and -1024 keeps an 800-size one. The sizes are summed as long.
   */
  private static Predicate<Pair<Key, CacheObject>> createMemoryUsageFilter(long usage) {
    if (usage != 0) {
      if (usage > 0) {
        return (v) -> (long) v.getKey().memSize() + v.getValue().memSize() >= usage;
      }
      return (v) -> (long) v.getKey().memSize() + v.getValue().memSize() <= -usage;
    }
    return null;
  }
}
