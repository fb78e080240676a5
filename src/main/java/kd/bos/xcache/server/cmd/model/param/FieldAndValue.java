/*
 * A composite parameter read as a key and then a buffer string, in that order. retain and release
 * forward to both parts, so each call counts once on each, and both parts must be non-null before
 * either call.
 */
package kd.bos.xcache.server.cmd.model.param;

import kd.bos.xcache.server.cmd.model.anntation.CompositeParameter;
import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.common.ReferenceCounted;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;

@CompositeParameter
public class FieldAndValue implements ReferenceCounted {

    @OrderParameter
    private Key field;

    @OrderParameter(order = 2)
    private BufferString value;

    public FieldAndValue() {
    }

    public FieldAndValue(Key field, BufferString value) {
        this.field = field;
        this.value = value;
    }

    public Key getField() {
        return field;
    }

    public BufferString getValue() {
        return value;
    }

    @Override
    public void retain() {
        field.retain();
        value.retain();
    }

    @Override
    public void release() {
        field.release();
        value.release();
    }
}
