/*
 * Reports an estimated memory footprint in bytes, which containers add up to track their own size.
 */
package kd.bos.xcache.server.store.basic;

public interface Computable {

    int memSize();
}
