/*
 * Key-count-by-pattern command with no key. It carries one pattern string, is flagged as broadcast
 * with summable results, and reports the pattern as its only argument.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class KeySizeCommand extends NoKeyCommand {
    /**
     * Left null by the no-argument constructor until assigned.
     */
    @OrderParameter(order = 2)
    private String pattern;

    public KeySizeCommand() {

    }

    public KeySizeCommand(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CommandType type() {
        return CommandType.KEYSIZE;
    }

    @Override
    public boolean isBroadcast() {
        return true;
    }

    @Override
    public boolean resultSumAble() {
        return true;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Collections.singletonList accepts null, so a missing pattern still yields a one-element list
     * holding null.
     */
    @Override
    public List<Object> args() {
        return Collections.singletonList(pattern);
    }
}
