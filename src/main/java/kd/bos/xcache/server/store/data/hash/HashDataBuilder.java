/*
 * Factory for HashData; DEFAULT builds the HashMap-backed implementation.
 */
package kd.bos.xcache.server.store.data.hash;

public interface HashDataBuilder { 
    
    HashDataBuilder DEFAULT = new DefaultHashBuilder();  
 
    HashData build();
}
