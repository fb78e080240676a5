/*
 * Node contract combining KeyNode with DLinkListNode over ExpireNode itself, so entries can link
 * to one another, and adding a long expire time.
 */
package kd.bos.xcache.server.store.timer;

import kd.bos.xcache.server.store.data.node.DLinkListNode;
import kd.bos.xcache.server.store.data.node.KeyNode;

public interface ExpireNode extends KeyNode, DLinkListNode<ExpireNode> {

    long getExpireTime();

}
