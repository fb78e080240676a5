/*
 * Netty attribute keys under which the server stores per-channel auth state, releasable
 * attachments and client address info.
 */
package kd.bos.xcache.server.net;

import io.netty.util.AttributeKey;

public class AttachmentKey {

    private AttachmentKey() {}

    public static final AttributeKey AUTHED = AttributeKey.newInstance("AUTHED");
    public static final AttributeKey RELEASABLE_ATTACHMENT = AttributeKey.newInstance("RELEASABLE_ATTACHMENT");
    public static final AttributeKey CLIENT_INFO = AttributeKey.newInstance("CLIENT_INFO");
}
