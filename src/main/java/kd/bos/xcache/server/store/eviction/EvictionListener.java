/*
 * Receives the data of each entry the policy evicts.
 */
package kd.bos.xcache.server.store.eviction;

public interface EvictionListener<D> {

    void eviction(D data);
}
