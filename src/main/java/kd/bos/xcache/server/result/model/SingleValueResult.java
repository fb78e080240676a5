/*
 * A successful result with one value; retain and release go straight to that value's own count.
 */
package kd.bos.xcache.server.result.model;

import kd.bos.xcache.server.protocol.Value;

public class SingleValueResult extends Result<Value> {

    SingleValueResult() {

    }

    @Override
    public void retain() {
        data.retain();
    }

    @Override
    public void release() {
        data.release();
    }
}
