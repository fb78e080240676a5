package kd.bos.xcache.server.invoker.impl;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.result.model.Result;

public class DefaultCommandInvoker extends AbstractCommandInvoker<Result> {
	public DefaultCommandInvoker(DispatchCenter dispatchCenter, Command command) {
		super(dispatchCenter, command);
	}

	@Override
	protected Result extractValue(Result result) {
		// The invoker releases its reference after onSuccess, so the caller gets one of its own.
		result.retain();
		return result;
	}
}
