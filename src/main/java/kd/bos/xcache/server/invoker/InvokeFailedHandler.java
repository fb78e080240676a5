/*
 * Callback that receives the CommandInvokeException built when a command's result reports failure.
 */
package kd.bos.xcache.server.invoker;

import kd.bos.xcache.server.exception.CommandInvokeException;

public interface InvokeFailedHandler {

	void onError(CommandInvokeException exception);

}
