/*
 * Wraps a BinaryString as a map key, delegating hashCode, equals and toString to it. memSize adds
 * a per-class estimate to the wrapped string's size. retain and release do nothing, because a key
 * holds only a byte array and no reference-counted buffer.
 */
package kd.bos.xcache.server.store.data;

import kd.bos.xcache.server.common.ReferenceCounted;
import kd.bos.xcache.server.store.basic.BinaryString;
import kd.bos.xcache.server.store.basic.Computable;
import kd.bos.xcache.server.util.MemoryCalculator;

public class Key implements Computable, ReferenceCounted {

    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(Key.class);
    
    /**
     * Not final, but nothing reassigns it after construction; swapping it while the key sits in a
     * map would break lookups.
     */
    private BinaryString value;
    
    public static Key of(BinaryString key) {
        return new Key(key);
    }

    private Key(BinaryString value) {
        this.value = value;
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY + value.memSize();
    }
    
    public BinaryString key() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        if (null == o)
            return false;
        if (!(o instanceof Key))
           return false;
        Key other= (Key) o;
        return value.equals(other.value);
    }

    /**
     * Both reference-count hooks are no-ops for keys.
     */
    @Override
    public void retain() {
    }

    @Override
    public void release() {
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
