package kd.bos.xcache.server.store.data.list;

import java.util.List;

import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.basic.Computable;

/**
 * List value whose operations take ownership of the BufferString arguments they are given and
 * release them when they are not kept.
 */
public interface ListData extends Computable, Releasable {
    /**
     * 获取list当前大小
     * @return
     * @see ListData#get(long)
     */
    long size();

    /**
     * 计算出真正要取的索引：
     * 1、若索引非负，直接使用该索引取；
     * 2、若索引为负数，则真正要取的索引 = 索引 + list的长度；
     * 3、若索引依然为负或者索引大于等于list长度时，返回null
     * @param index
     * @return
     */
    BufferString get(long index);

    /**
     * Negative indexes count from the end as in get; an index still out of range after that throws
     * instead of returning null.
     */
    void set(long index, BufferString value) throws IndexOutOfBoundsException;

    /**
     * 尾插
     * @param values
     */
    void addLast(List<BufferString> values);

    /**
     * 在pivot之后插入值
     * @param pivot
     * @param value
     * @return
     */
    boolean insertAfter(BufferString pivot, BufferString value);

    /**
     * 在pivot之前插入值
     * @param pivot
     * @param value
     * @return
     */
    boolean insertBefore(BufferString pivot, BufferString value);

    /**
     * 获取范围值
     * @param start
     * @param stop
     * @return
     */
    List<BufferString> range(long start, long stop);

    /**
     * 移除值，准确的说是移除和值相等的对象
     * @param value
     * @return
     */
    int remove(BufferString value);

    /**
     * 从头检查移除list中的值
     * @param value
     * @param count
     * @return
     */
    int removeFromFirst(BufferString value, long count);

    /**
     * 从尾端检查移除list中的值
     * @param value
     * @param count
     * @return
     */
    int removeFromLast(BufferString value, long count);

}
