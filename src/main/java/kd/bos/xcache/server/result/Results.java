package kd.bos.xcache.server.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.protocol.Response;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.model.FailedValueBuilder;
import kd.bos.xcache.server.result.model.MultiValueResult;
import kd.bos.xcache.server.result.model.NoValueResult;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.result.model.SingleValueResult;
import kd.bos.xcache.server.result.model.SuccessValueBuilder;

/**
 * Entry point for building results and turning them into responses.
 */
public class Results {

    /**
     * A single shared instance will do, since Convertors holds no state.
     */
    private static final Convertors CONVERTORS = new Convertors();

    private Results() {
    }

    public static SuccessValueBuilder success() {
        return SuccessValueBuilder.newBuilder();
    }

    public static FailedValueBuilder failed() {
        return FailedValueBuilder.newBuilder();
    }

    public static Convertors convertors() {
        return CONVERTORS;
    }

    /**
     * The values of a result pass on to what is made from it, so no count changes hands here.
     */
    public static class Convertors {

        private Convertors() {
        }

        /**
         * A failure answers only its status and error. One value goes out as itself, a list goes
         * out as an array, and any other success gets the shared NOT_VALUE_SUCCESS response.
         */
        public Response convert2Response(Result result) {
            if (!result.isSuccess()) {
                return Response.builder().status(result.getStatus()).error(result.getError()).build();
            }
            if (result instanceof SingleValueResult) {
                return Response.builder().values(Collections.singletonList(((SingleValueResult) result).getData())).build();
            }
            if (result instanceof MultiValueResult) {
                // Marked as an array, so the list is written as one even with zero or one element.
                return Response.builder().values(((MultiValueResult) result).getData()).array(true).build();
            }
            return Response.NOT_VALUE_SUCCESS;
        }

        /**
         * Adds up the numbers of the partitions; the first failure, if any, is the answer.
         */
        public Result sum(List<Result> results) {
            Result failed = firstFailed(results);
            if (failed != null) {
                return failed;
            }
            // An empty list sums to 0, and results without a single value, such as a
            // NoValueResult, add nothing.
            long sum = 0;
            for (Result each : results) {
                if (each instanceof SingleValueResult) {
                    sum += ((SingleValueResult) each).getData().getLong();
                }
            }
            return success().andReturn(Value.newLong(sum));
        }

        /**
         * Joins the values of the partitions into one array; the first failure, if any, is the
         * answer, and results without values give OK.
         */
        public Result merge(List<Result> results) {
            Result failed = firstFailed(results);
            if (failed != null) {
                return failed;
            }
            List<Value> values = new ArrayList<>();
            boolean hasValue = false;
            for (Result each : results) {
                // Partition arrays are flattened into one array, not nested.
                if (each instanceof MultiValueResult) {
                    values.addAll(((MultiValueResult) each).getData());
                    hasValue = true;
                } else if (each instanceof SingleValueResult) {
                    values.add(((SingleValueResult) each).getData());
                    hasValue = true;
                }
            }
            // OK comes back only when no partition gave a value; an empty partition array still
            // counts as a value.
            return hasValue ? success().andReturnArray(values) : success().andReturnOperationOK();
        }

        /**
         * On a failure the other results are released, since only the failure is answered.
         */
        private static Result firstFailed(List<Result> results) {
            Result failed = results.stream().filter(each -> !each.isSuccess()).findFirst().orElse(null);
            // The failure itself is not released here, since it passes on as the answer.
            if (failed != null) {
                results.stream().filter(each -> each != failed).forEach(Result::release);
            }
            return failed;
        }
    }
}
