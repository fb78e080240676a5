/*
 * Serves as the sentinel head of each ARC list. It has weight 0, no data and belong UNUSED, and it
 * ignores setters, so list walks must stop on its identity.
 */
package kd.bos.xcache.server.store.eviction;

import kd.bos.xcache.server.store.data.node.DLinkListDataNode;
import kd.bos.xcache.server.store.data.node.KeyNode;

public class EmptyArcNode<T extends KeyNode> extends DLinkListDataNode<ARCNode<T>> implements ARCNode<T> {

    /**
     * The keyInfo used for sentinels in debug output.
     */
    static final String EMPTY_KEY_INFO = "_EMPTY";

    EmptyArcNode() {
    }

    @Override
    public byte getBelong() {
        return ARCNode.UNUSED;
    }

    @Override
    public void setBelong(byte belong) {
    }

    @Override
    public boolean isHits() {
        return false;
    }

    @Override
    public void setHits(boolean hit) {
    }

    @Override
    public int weight() {
        return 0;
    }

    @Override
    public String keyInfo() {
        return EMPTY_KEY_INFO;
    }

    @Override
    public T getData() {
        return null;
    }
}
