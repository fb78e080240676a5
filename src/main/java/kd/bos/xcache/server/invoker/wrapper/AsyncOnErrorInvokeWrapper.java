/*
 * Builder stage reached after the error handler is set. It writes the success handler into the
 * same FullCommandInvokerWrapper and then invokes it or moves on.
 */
package kd.bos.xcache.server.invoker.wrapper;

import kd.bos.xcache.server.invoker.InvokeSuccessHandler;

public class AsyncOnErrorInvokeWrapper<S> implements CommandInvokerWrapper {
	
	private final FullCommandInvokerWrapper<S> delegate;

	AsyncOnErrorInvokeWrapper(FullCommandInvokerWrapper<S> delegate) {
		this.delegate = delegate;
	}
	
	public AsyncOnAllInvokeWrapper<S> onSuccess(InvokeSuccessHandler<S> successHandler) {
		this.delegate.successHandler = successHandler;
		return new AsyncOnAllInvokeWrapper<>(delegate);
	}

	public void invoke() {
		this.delegate.invoke();
	}
	
	/**
	 * This is the same as onSuccess(handler) followed by invoke, without the extra stage object.
	 */
	public void invoke(InvokeSuccessHandler<S> successHandler) {
		this.delegate.successHandler = successHandler;
		delegate.invoke();
	}
}
