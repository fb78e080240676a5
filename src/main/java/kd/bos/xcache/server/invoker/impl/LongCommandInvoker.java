/*
 * Success value is the single long carried by a SingleValueResult.
 */
package kd.bos.xcache.server.invoker.impl;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.result.model.Result;
import kd.bos.xcache.server.result.model.SingleValueResult;

public class LongCommandInvoker extends AbstractCommandInvoker<Long> {

	public LongCommandInvoker(DispatchCenter dispatchCenter, Command command) {
		super(dispatchCenter, command);
	}

	@Override
	protected Long extractValue(Result result) {
		// Any other Result subtype throws ClassCastException here; the long is read before the
		// invoker releases the result.
		SingleValueResult singleValueResult = (SingleValueResult) result;
		return singleValueResult.getData().getLong();
	}

}
