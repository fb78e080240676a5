/*
 * Builder stage reached after the success handler is set. It writes the error handler into the
 * shared FullCommandInvokerWrapper.
 */
package kd.bos.xcache.server.invoker.wrapper;

import kd.bos.xcache.server.invoker.InvokeFailedHandler;

public class AsyncOnSuccessInvokeWrapper<S> implements CommandInvokerWrapper {
	
	private FullCommandInvokerWrapper<S> delegate;

	AsyncOnSuccessInvokeWrapper(FullCommandInvokerWrapper<S> delegate) {
		this.delegate = delegate;
	}
	
	public AsyncOnAllInvokeWrapper<S> onError(InvokeFailedHandler errorHandler) {
		this.delegate.errorHandler = errorHandler;
		return new AsyncOnAllInvokeWrapper<>(delegate);
	}

	public void invoke() {
		this.delegate.invoke();
	}
}
