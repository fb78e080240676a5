/*
 * Node contract for the ARC policy. The belong codes name the list that holds a node, and T1 to B2
 * are indexes into the policy's per-list arrays.
 */
package kd.bos.xcache.server.store.eviction;

import kd.bos.xcache.server.store.data.node.DLinkListNode;
import kd.bos.xcache.server.store.data.node.KeyNode;

public interface ARCNode<T extends KeyNode> extends EvictionNode<T>, DLinkListNode<ARCNode<T>> {

    byte UNUSED = -1;
    byte INIT = 0;
    byte T1 = 1;
    byte T2 = 2;
    byte B1 = 3;
    byte B2 = 4;

    byte getBelong();

    void setBelong(byte belong);

    boolean isHits();

    void setHits(boolean hit);

    int weight();
}
