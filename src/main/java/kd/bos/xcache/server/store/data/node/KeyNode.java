/*
 * Exposes a text description of an entry's key.
 */
package kd.bos.xcache.server.store.data.node;

public interface KeyNode {

    /**
     * 获取key的信息
     * @return
     */
    String keyInfo();
}
