/*
 * Fluent holder around a CommandInvoker. onError and onSuccess store handlers on this instance and
 * return narrower stage objects that share it. Any stage's invoke ends in this class's invoke, and
 * an unset handler falls back to a default.
 */
package kd.bos.xcache.server.invoker.wrapper;

import kd.bos.xcache.server.exception.CommandInvokeException;
import kd.bos.xcache.server.invoker.CommandInvoker;
import kd.bos.xcache.server.invoker.InvokeFailedHandler;
import kd.bos.xcache.server.invoker.InvokeSuccessHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullCommandInvokerWrapper<T> implements CommandInvokerWrapper {
	
	private static final Logger log = LoggerFactory.getLogger(FullCommandInvokerWrapper.class);
	
	private final CommandInvoker<T> invoker;
	/**
	 * These fields are protected so the stage classes in this package can set them on this shared
	 * instance.
	 */
	protected InvokeFailedHandler errorHandler;
	protected InvokeSuccessHandler<T> successHandler;

	private FullCommandInvokerWrapper(CommandInvoker<T> invoker) {
		this.invoker = invoker;
	}
	
	public static <T> FullCommandInvokerWrapper<T> newWrapper(CommandInvoker<T> commandInvoker) {
		return new FullCommandInvokerWrapper<>(commandInvoker);
	}

	public AsyncOnErrorInvokeWrapper<T> onError(InvokeFailedHandler errorHandler) {
		this.errorHandler = errorHandler;
		return new AsyncOnErrorInvokeWrapper<>(this);
	}

	public AsyncOnSuccessInvokeWrapper<T> onSuccess(InvokeSuccessHandler<T> successHandler) {
		this.successHandler = successHandler;
		return new AsyncOnSuccessInvokeWrapper<>(this);
	}
	
	public void invoke() {
		// A missing error handler becomes a warning log, and a missing success handler discards
		// the value.
		invoker.invoke(this.errorHandler == null ? JUST_LOGGER : this.errorHandler, this.successHandler == null ? (InvokeSuccessHandler<T>)DO_NOTHING : this.successHandler);
	}

	/**
	 * Blocks for the outcome instead of using callbacks; it ignores any stored handlers and throws
	 * the failure as a CommandInvokeException.
	 */
	public T invokeSync() throws CommandInvokeException {
		ResultHolderHandler<T> resultHolderHandler = new ResultHolderHandler<>();
		invoker.invoke(resultHolderHandler, resultHolderHandler);
		return resultHolderHandler.get();
	}
	
	static final InvokeFailedHandler JUST_LOGGER = e -> log.warn(e.getMessage());

	static final InvokeSuccessHandler<?> DO_NOTHING = v -> {};

}
