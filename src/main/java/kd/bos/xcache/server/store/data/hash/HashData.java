/*
 * Field-to-value contract for hash values, keyed by Key with BufferString values. It also reports
 * memory and frees its values on release. Batch put returns the count of new fields, and remove
 * returns the count actually removed.
 */
package kd.bos.xcache.server.store.data.hash;

import java.util.List;
import java.util.Set;

import kd.bos.xcache.server.cmd.model.param.FieldAndValue;
import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.basic.Computable;
import kd.bos.xcache.server.store.data.Key;

public interface HashData extends Computable, Releasable {

    BufferString get(Key field);
    
    boolean exists(Key field);
    
    long size();

    boolean put(Key field, BufferString value);

    long put(List<FieldAndValue> params);

    List<BufferString> get(List<Key> fields);

    Set<Key> fields();

    long remove(List<Key> params);
}
