/*
 * Contract for running a command and reporting failure or a typed success value to handlers.
 */
package kd.bos.xcache.server.invoker;

public interface CommandInvoker<T> {

	void invoke(InvokeFailedHandler errorHandler, InvokeSuccessHandler<T> successHandler);

}
