package kd.bos.xcache.server.common.registry;

/**
 * registry.
 *
 * @param <K> key type.
 * @param <V> value type.
 */
public interface Registry<K, V> {

    /**
     * find v by type.
     *
     * @param key key name.
     * @return v if found.
     */
    V find(K key);

}
