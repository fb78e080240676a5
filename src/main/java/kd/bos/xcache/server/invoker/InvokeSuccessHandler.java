/*
 * Callback that receives the value extracted from a successful command result.
 */
package kd.bos.xcache.server.invoker;

public interface InvokeSuccessHandler<T> {

	void onSuccess(T t);

}
