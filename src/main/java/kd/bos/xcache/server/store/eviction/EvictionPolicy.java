/*
 * Contract between a cache and its eviction policy: tracking adds, hits and deletes, and shrinking
 * by weight or by count.
 */
package kd.bos.xcache.server.store.eviction;

import kd.bos.xcache.server.store.data.node.KeyNode;

public interface EvictionPolicy<T extends EvictionNode<D>, D extends KeyNode> {

    T onAdd(D data);

    void onGet(T node);

    void delete(T node);

    long resetUsedWeights(int percent);

    long resetSize(int percent);

    void updateWeights(T node, long incrementWeights);

    long usedWeights();
}
