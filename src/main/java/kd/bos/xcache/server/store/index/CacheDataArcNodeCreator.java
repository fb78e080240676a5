/*
 * Factory handed to ARCNodePolicy so the policy can wrap each added CacheData in a
 * CacheDataArcNode, whose constructor is package-private.
 */
package kd.bos.xcache.server.store.index;

import kd.bos.xcache.server.store.data.node.CacheData;
import kd.bos.xcache.server.store.eviction.ARCNode;
import kd.bos.xcache.server.store.eviction.ArcNodeCreator;

public class CacheDataArcNodeCreator implements ArcNodeCreator<CacheData<?, ?>> {

    @Override
    public ARCNode<CacheData<?, ?>> create(CacheData<?, ?> data) {
        return new CacheDataArcNode<>(data);
    }
}
