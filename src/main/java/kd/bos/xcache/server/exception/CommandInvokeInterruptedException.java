/*
 * Reports an interrupted wait as "ERR command invoke failed: interrupted" and keeps the
 * InterruptedException as the cause.
 */
package kd.bos.xcache.server.exception;

public class CommandInvokeInterruptedException extends CommandInvokeException {

    public CommandInvokeInterruptedException(InterruptedException cause) {
        super("interrupted", cause);
    }
}
