/*
 * Node that carries the cached data a policy evicts.
 */
package kd.bos.xcache.server.store.eviction;

import kd.bos.xcache.server.store.data.node.KeyNode;

public interface EvictionNode<D> extends KeyNode {

    D getData();
}
