package kd.bos.xcache.server.common;

/**
 * reference counted.
 */
public interface ReferenceCounted extends Releasable {

    /**
     * retain.
     */
    void retain();
}
