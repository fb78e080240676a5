/*
 * One flag, resultSumAble, that MultiKeyCommand and both reset commands answer true.
 */
package kd.bos.xcache.server.cmd.model;

public interface ResultMerge {

	boolean resultSumAble();
}
