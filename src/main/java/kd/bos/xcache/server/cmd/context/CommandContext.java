/*
 * Per-request data given to a command handler: the client, the partition index chosen for the
 * request, and every partition index.
 */
package kd.bos.xcache.server.cmd.context;

import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.store.index.GlobalIndex;

/**
 * 提供给CommandHandler的上下文数据。
 *
 */
public interface CommandContext {
	
	/**
	 * 所有可用的分区索引。
	 */
	GlobalIndex[] allGlobalIndices();
	 
	/**
	 * 指定当前请求使用的分区索引。
	 */
    GlobalIndex globalIndex();

    /**
     * The client connection that sent the current request.
     */
    ClientInfo client();

    /**
     * Returns the package-private PartitionCommandContext, which keeps the given references.
     */
    static CommandContext newPartitionContext(GlobalIndex[] globalIndices, ClientInfo client, GlobalIndex globalIndex) {
        return new PartitionCommandContext(globalIndices, client, globalIndex);
    }
}
