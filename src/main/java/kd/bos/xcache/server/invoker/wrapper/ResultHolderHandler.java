/*
 * Bridges the callback API to a blocking call. Both handler methods store their argument in one
 * SetFuture, and get returns what was stored. get turns a stored exception back into a thrown one.
 */
package kd.bos.xcache.server.invoker.wrapper;

import kd.bos.xcache.server.common.SetFuture;
import kd.bos.xcache.server.exception.CommandInvokeException;
import kd.bos.xcache.server.exception.CommandInvokeInterruptedException;
import kd.bos.xcache.server.invoker.InvokeFailedHandler;
import kd.bos.xcache.server.invoker.InvokeSuccessHandler;

/**
 * sync 返回
 * @param <T>
 */
class ResultHolderHandler<T> implements InvokeSuccessHandler<T>,InvokeFailedHandler{
	
	private SetFuture<Object> queue = new SetFuture<Object>();

	@Override
	public void onSuccess(T t) {
		doPut(t);
	}
	
	private void doPut(Object v) {
		queue.set(v);
	}
	
	public ResultHolderHandler() {
	}

	@SuppressWarnings("unchecked")
	public T get() throws CommandInvokeException {
		try {
			Object v = queue.get();
			// A stored CommandInvokeException marks the failure path, because onError stores it in
			// the same slot as a success value.
			if (v instanceof CommandInvokeException) {
				throw (CommandInvokeException)v;
			}
			return (T) v;
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the exception is wrapped, so callers further
			// up still see the interrupt.
			Thread.currentThread().interrupt();
			throw new CommandInvokeInterruptedException(e);
		}
	}
	
	@Override
	public void onError(CommandInvokeException exception) {
		doPut(exception);
	}
}
