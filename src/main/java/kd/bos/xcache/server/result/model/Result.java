/*
 * Base type for command results: a status code, an optional error message and data of type V.
 * Reference counting is left to subclasses.
 */
package kd.bos.xcache.server.result.model;

import kd.bos.xcache.server.common.ReferenceCounted;

public abstract class Result<V> implements ReferenceCounted {

    public static final int SUCCESS = 0;

    /**
     * Set directly by the builders in this package, since the constructors take no arguments.
     */
    protected V data;
    protected int status;
    protected String error;

    protected Result() {
    }

    public V getData() {
        return data;
    }

    public int getStatus() {
        return this.status;
    }

    public String getError() {
        return error;
    }

    /**
     * Status 0 is success. Any other status, such as an error code set by FailedValueBuilder,
     * counts as failure.
     */
    public boolean isSuccess() {
        return SUCCESS == this.status;
    }

}
