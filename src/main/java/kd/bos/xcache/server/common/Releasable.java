package kd.bos.xcache.server.common;

/**
 * releasable.
 */
public interface Releasable {

    /**
     * release.
     * <p>
     * not throw exception.
     */
    void release();
}
