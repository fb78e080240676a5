/*
 * Plain holder behind CommandContext.newPartitionContext. It keeps the references it was given and
 * returns them unchanged. It does not check that globalIndex is one of globalIndices.
 */
package kd.bos.xcache.server.cmd.context;

import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.store.index.GlobalIndex;

public class PartitionCommandContext implements CommandContext {
    
	private final GlobalIndex[] globalIndices;
	private final ClientInfo client;
    private final GlobalIndex globalIndex;

    PartitionCommandContext(GlobalIndex[] globalIndices, ClientInfo client, GlobalIndex globalIndex) {
    	this.globalIndices = globalIndices;
        this.client = client;
        this.globalIndex = globalIndex;
    }

    @Override
    public GlobalIndex[] allGlobalIndices() {
        // Returns the caller's array itself, not a copy, so changes to it are visible to every
        // holder of the context.
        return this.globalIndices;
    }
    
    @Override
    public GlobalIndex globalIndex() {
        return this.globalIndex;
    }

    @Override
    public ClientInfo client() {
        return this.client;
    }
}
