/*
 * Builds a fixed lookup table once, in the constructor. It scans with Reflections for subtypes of
 * valueClass under valueClass's package name, skips interfaces and abstract classes, creates one
 * instance of each, and stores it under the key keyMapper gives. find and keys only read that map
 * afterwards.
 */
package kd.bos.xcache.server.common.registry;

import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.xcache.server.exception.UnExceptedException;

import org.reflections.Reflections;

public abstract class AbstractRegistry<K, V> implements Registry<K, V> {

    private final Map<K, V> cache = new HashMap<>();

    protected AbstractRegistry(Function<V, K> keyMapper, Class<V> valueClass) {
        this(keyMapper, valueClass, null);
    }

    protected AbstractRegistry(Function<V, K> keyMapper, Class<V> valueClass, Function<Class<? extends V>, V> creator) {
        try {
            String packageName = valueClass.getPackage().getName();
            Reflections reflections = new Reflections(packageName);
            Set<Class<? extends V>> allFoundClass = reflections.getSubTypesOf(valueClass);
            for (Class<? extends V> clazz : allFoundClass) {
                if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
                    continue;
                }
                V v = null;
                if (creator == null) {
                    // With no creator, each class needs an accessible no-argument constructor,
                    // else newInstance throws and construction fails.
                    v = clazz.newInstance();
                } else {
                    v = creator.apply(clazz);
                }
                // If two implementations map to the same key, only the one put last stays, in the
                // scan set's iteration order.
                cache.put(keyMapper.apply(v), v);
            }
        } catch (Exception e) {
            // Any failure from scanning, creation or keyMapper is wrapped and thrown, so no partly
            // filled registry is returned.
            throw new UnExceptedException(e, String.format("%s error occurred when find implements of %s", e.getClass().getSimpleName(), valueClass.getSimpleName()));
        }
    }

    @Override
    public V find(K key) {
        // Returns null when no implementation produced that key.
        return cache.get(key);
    }

    public Collection<K> keys() {
        // A live view of the map, not a copy.
        return cache.keySet();
    }
}
