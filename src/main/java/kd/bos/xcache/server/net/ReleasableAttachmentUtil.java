/*
 * Keeps a per-channel map of Releasable objects under the RELEASABLE_ATTACHMENT attribute.
 * channelInit must create the map before any other call, because the accessors cast the attribute
 * directly and would get null without it.
 */
package kd.bos.xcache.server.net;

import io.netty.channel.Channel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.xcache.server.common.Releasable;

public class ReleasableAttachmentUtil {

    private ReleasableAttachmentUtil() {}

    public static void channelInit(Channel ch) {
        initAttachmentMap(ch);
    }

    public static Releasable get(Channel ch, String key) {
        Map<String, Releasable> map = getAttachmentMap(ch);
        return map.get(key);
    }

    public static Releasable put(Channel ch, String key, Releasable referenceCounted) {
        Map<String, Releasable> map = getAttachmentMap(ch);
        // Returns the value the key held before, or null if it held none.
        return map.put(key, referenceCounted);
    }

    public static Releasable remove(Channel ch, String key) {
        Map<String, Releasable> map = getAttachmentMap(ch);
        return map.remove(key);
    }

    public static Set<Releasable> clearAll(Channel ch) {
        Map<String, Releasable> map = getAttachmentMap(ch);
        Set<Releasable> result = new HashSet<>();
        // ConcurrentHashMap iteration tolerates removal, so each entry is removed and released
        // inside the loop.
        for (String key : map.keySet()) {
            map.remove(key).release();
        }
        return result;
    }

    private static void initAttachmentMap(Channel ch) {
        ch.attr(AttachmentKey.RELEASABLE_ATTACHMENT).set(new ConcurrentHashMap<>());
    }

    private static Map<String, Releasable> getAttachmentMap(Channel ch) {
        return (Map<String, Releasable>) ch.attr(AttachmentKey.RELEASABLE_ATTACHMENT).get();
    }

}
