/*
 * Callback contract that receives an ExpireNode and returns a boolean outcome.
 */
package kd.bos.xcache.server.store.timer;

public interface ExpireListener {

    boolean expire(ExpireNode node);

}
