/*
 * Contract for a cache set of BufferString members that reports its memory and can be released.
 * add and remove take batches and return how many members actually changed.
 */
package kd.bos.xcache.server.store.data.set;

import java.util.List;
import java.util.Set;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.basic.Computable;

public interface SetData extends Computable, Releasable {
    long add(List<BufferString> values);

    /**
     * 获取set当前大小
     * @return
     */
    long size();

    long remove(List<BufferString> values);

    Set<BufferString> values();
}
