package kd.bos.xcache.server.store.eviction;

import kd.bos.xcache.server.store.data.node.KeyNode;

/**
 * Makes the list node that wraps newly added data.
 */
public interface ArcNodeCreator<T extends KeyNode> {

    ARCNode<T> create(T data);
}
