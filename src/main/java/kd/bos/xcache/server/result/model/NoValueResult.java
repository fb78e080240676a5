/*
 * A result that carries only a status and an error. It has no data and nothing to reference-count.
 */
package kd.bos.xcache.server.result.model;

public class NoValueResult extends Result<Object> {

    NoValueResult() {

    }

    @Override
    public Object getData() {
        // Returns null whatever the data field holds.
        return null;
    }

    @Override
    public void retain() {

    }

    @Override
    public void release() {

    }
}
