/*
 * A result holding a list of values. Reference-count changes apply to every element of the list.
 */
package kd.bos.xcache.server.result.model;

import java.util.List;

import kd.bos.xcache.server.protocol.Value;

public class MultiValueResult extends Result<List<Value>> {

    MultiValueResult() {

    }

    @Override
    public void retain() {
        // Each element is retained in list order. The data list must be set before this is called.
        for (Value each : data) {
            each.retain();
        }
    }

    @Override
    public void release() {
        for (Value each : data) {
            each.release();
        }
    }
}
