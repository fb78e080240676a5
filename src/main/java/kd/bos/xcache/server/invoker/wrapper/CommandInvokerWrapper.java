/*
 * Common shape of the wrapper stages: run with whatever handlers are configured.
 */
package kd.bos.xcache.server.invoker.wrapper;

public interface CommandInvokerWrapper {

	void invoke();

}
