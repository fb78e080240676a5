/*
 * Builder fields default to status 0, a null error, null values and false, so builder().build() is
 * a success with no values. Response.error takes its status and text from an ErrorCode. Every
 * field is final and set once through the builder.
 */
package kd.bos.xcache.server.protocol;

import java.util.List;

import kd.bos.xcache.server.exception.ErrorCode;

/**
 * A reply to a client: status 0 with values, or an error status with its text. A success without
 * values is answered as OK.
 */
public class Response {

    /**
     * One shared empty success: status 0, no error, null values and not an array. Its fields are
     * final, so a single instance can serve every such reply.
     */
    public static final Response NOT_VALUE_SUCCESS = builder().build();

    private final int status;
    private final String error;
    private final List<Value> values;
    private final boolean array;

    private Response(int status, String error, List<Value> values, boolean array) {
        this.status = status;
        this.error = error;
        this.values = values;
        this.array = array;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Response error(ErrorCode errorCode) {
        // Formats with no causes, so it suits codes whose text has no %s; AUTH_REQUIRED, for
        // example, gives status 3 and "NOAUTH Authentication required.".
        return builder().status(errorCode.getCode()).error(errorCode.format()).build();
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<Value> getValues() {
        return values;
    }

    public boolean isArray() {
        return array;
    }

    public static class Builder {

        private int status;
        private String error;
        private List<Value> values;
        private boolean array;

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder error(String error) {
            this.error = error;
            return this;
        }

        /**
         * Stores the list as given, without a copy, and build passes the same reference on.
         */
        public Builder values(List<Value> values) {
            this.values = values;
            return this;
        }

        public Builder array(boolean array) {
            this.array = array;
            return this;
        }

        public Response build() {
            return new Response(status, error, values, array);
        }
    }
}
