/*
 * Wraps a CacheData entry as a node that the ARC eviction policy links into its doubly linked
 * lists. The policy sets the hit flag and the belong marker on the node, and the node's weight is
 * the entry's memory size.
 */
package kd.bos.xcache.server.store.index;

import kd.bos.xcache.server.store.data.node.CacheData;
import kd.bos.xcache.server.store.data.node.DLinkListDataNode;
import kd.bos.xcache.server.store.eviction.ARCNode;

public class CacheDataArcNode<T extends CacheData> extends DLinkListDataNode<ARCNode<T>> implements ARCNode<T> {

    private T data;

    private boolean isHits;

    byte belong = 0;

    CacheDataArcNode(T data) {
        this.data = data;
    }

    @Override
    public byte getBelong() {
        return belong;
    }

    @Override
    public void setBelong(byte belong) {
        this.belong = belong;
    }

    @Override
    public boolean isHits() {
        return isHits;
    }

    @Override
    public void setHits(boolean hit) {
        this.isHits = hit;
    }

    @Override
    public int weight() {
        return data.memSize();
    }

    @Override
    public String keyInfo() {
        return data.keyInfo();
    }

    @Override
    public T getData() {
        return data;
    }
}
