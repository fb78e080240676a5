/*
 * Creates the stored value object for each data type. A string that parses as a long is stored as
 * a NumberCache and its buffer is released. Any other string's buffer goes to a StringCache and is
 * not released here. Hash, set and list caches start from each type's default builder.
 */
package kd.bos.xcache.server.store.data;

import java.util.Optional;

import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.hash.HashCache;
import kd.bos.xcache.server.store.data.hash.HashDataBuilder;
import kd.bos.xcache.server.store.data.list.ListCache;
import kd.bos.xcache.server.store.data.list.ListDataBuilder;
import kd.bos.xcache.server.store.data.set.SetCache;
import kd.bos.xcache.server.store.data.set.SetDataBuilder;
import kd.bos.xcache.server.store.data.string.NumberCache;
import kd.bos.xcache.server.store.data.string.StringCache;
import kd.bos.xcache.server.util.Longs;

public class DataFactory {

    private DataFactory() {
    }
    
    public static CacheObject newStringCache(BufferString bufferString) {
        // The buffer must still be live here; it is released only after the parse succeeds.
        Optional<Long> number= Longs.parseLong(bufferString.buffer());
        if (number.isPresent()) {
            // Only the number is kept, so the buffer it was parsed from goes back to the allocator.
            bufferString.release();
            return new NumberCache(number.get());
        }
        // No release on this path, so the buffer stays with the returned cache and the caller must
        // not free it.
        return StringCache.of(bufferString);
    }
    
    public static HashCache newHashCache() {
        return new HashCache(HashDataBuilder.DEFAULT.build());
    }
    
    public static SetCache newSetCache() {
        return new SetCache(SetDataBuilder.DEFAULT.build());
    }

    public static ListCache newListCache() {
        return new ListCache(ListDataBuilder.DEFAULT.build());
    }
    
    public static NumberCache newNumberCache(Long number) {
        return new NumberCache(number);
    }
}
