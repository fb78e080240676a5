package kd.bos.xcache.server.invoker;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.invoker.impl.DefaultCommandInvoker;
import kd.bos.xcache.server.invoker.impl.LongCommandInvoker;
import kd.bos.xcache.server.invoker.wrapper.FullCommandInvokerWrapper;
import kd.bos.xcache.server.result.model.Result;

public class CommandInvokers {
	
	private DispatchCenter dispatchCenter;
	
	private CommandInvokers(DispatchCenter dispatchCenter) {
		this.dispatchCenter = dispatchCenter;
	}
	 
	/**
	 * Each invoker built here dispatches its command through this one dispatch center.
	 */
	public static CommandInvokers create(DispatchCenter dispatchCenter) {
		return new CommandInvokers(dispatchCenter);
	}

	/**
	 * Wraps a fresh invoker whose success value is the raw Result, which the caller releases; the
	 * caller picks handlers or sync mode on the wrapper.
	 */
	public FullCommandInvokerWrapper<Result> newInvoker(Command cmd) {
		return FullCommandInvokerWrapper.newWrapper(new DefaultCommandInvoker(dispatchCenter, cmd));
	}

	/**
	 * Like newInvoker, but the success value is read as a long, so the command must produce a
	 * single-value result.
	 */
	public FullCommandInvokerWrapper<Long> newLongInvoker(Command cmd) {
		return FullCommandInvokerWrapper.newWrapper(new LongCommandInvoker(dispatchCenter, cmd));
	}

}
