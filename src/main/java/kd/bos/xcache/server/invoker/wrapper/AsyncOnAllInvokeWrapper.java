/*
 * Last stage of the builder, reached once both handlers are set, which can only invoke.
 */
package kd.bos.xcache.server.invoker.wrapper;

public class AsyncOnAllInvokeWrapper<S> implements CommandInvokerWrapper {
	
	private FullCommandInvokerWrapper<S> delegate;

	AsyncOnAllInvokeWrapper(FullCommandInvokerWrapper<S> delegate) {
		this.delegate = delegate;
	}
	
	public void invoke() {
		this.delegate.invoke();
	}
}
