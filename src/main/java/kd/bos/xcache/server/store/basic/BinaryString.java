/*
 * Byte-array string used as a key: equality and hashing follow the array contents, and memSize
 * adds the array length to a per-class object estimate. wrap stores the caller's array as given;
 * of encodes with the platform default charset.
 */
package kd.bos.xcache.server.store.basic;

import java.util.Arrays;

import kd.bos.xcache.server.util.MemoryCalculator;

public final class BinaryString implements Computable {
    
    private static final int OBJECT_MEMORY = MemoryCalculator.calculate(BinaryString.class);

    private final byte[] value;
    /**
     * Cached hash where 0 means not yet computed, so contents that hash to 0 are rehashed on every
     * call.
     */
    private int hash;
    
    public static BinaryString wrap(byte[] bytes) {
        return new BinaryString(bytes);
    }
    
    public static BinaryString of(String string) {
        return new BinaryString(string.getBytes());
    }

    private BinaryString(byte[] value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Arrays.hashCode(value);
        }
        return hash;
    }
    
    public int length() {
        return value.length;
    }
    
    public byte[] bytes() {
        // Returns the internal array itself. Writing to it changes equality and leaves any cached
        // hash stale.
        return value;
    }

    @Override
    public int memSize() {
        return OBJECT_MEMORY + value.length;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o)
            return false;
        if (!(o instanceof BinaryString))
            return false;
        return Arrays.equals(value, ((BinaryString) o).value);
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset, the same charset of uses to encode.
        return new String(bytes());
    }
}
