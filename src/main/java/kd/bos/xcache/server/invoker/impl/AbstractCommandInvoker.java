/*
 * Runs one command locally through the DispatchCenter and turns its Result into a handler call: a
 * failed result goes to the error handler, and a successful one is converted by the subclass's
 * extractValue and passed to the success handler.
 */
package kd.bos.xcache.server.invoker.impl;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.exception.CommandInvokeException;
import kd.bos.xcache.server.invoker.CommandInvoker;
import kd.bos.xcache.server.invoker.InvokeFailedHandler;
import kd.bos.xcache.server.invoker.InvokeSuccessHandler;
import kd.bos.xcache.server.net.ClientInfo;
import kd.bos.xcache.server.result.model.Result;

abstract class AbstractCommandInvoker<T> implements CommandInvoker<T> {

	private DispatchCenter dispatchCenter;
	private Command command;

	protected AbstractCommandInvoker(DispatchCenter dispatchCenter, Command command) {
		this.dispatchCenter = dispatchCenter;
		this.command = command;
	}

	@Override
	public void invoke(InvokeFailedHandler errorHandler, InvokeSuccessHandler<T> successHandler) {
		this.dispatchCenter.execute(ClientInfo.LOCAL, this.command, result -> {
			try {
				// The error message carries the result's status and error text, for example
				// "status: X, error: Y".
				if (!result.isSuccess()) {
					errorHandler.onError(new CommandInvokeException(
							String.format("status: %s, error: %s", result.getStatus(), result.getError())));
				} else {
					successHandler.onSuccess(extractValue(result));
				}
			} finally {
				// The Result is released in every case, even if a handler throws, so extractValue
				// must copy or retain anything that outlives the callback.
				result.release();
			}

		});

	}

	protected abstract T extractValue(Result result);

}
