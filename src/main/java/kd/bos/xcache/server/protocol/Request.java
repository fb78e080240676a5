/*
 * Holds one decoded command and its argument list, set through Builder in any order before build.
 * A null argument list becomes an immutable empty list, so getArgs never returns null; a non-null
 * list is kept as given, without a copy.
 */
package kd.bos.xcache.server.protocol;

import java.util.Collections;
import java.util.List;

/**
 * A decoded client request: the command and its arguments, which are empty for an inline command.
 */
public class Request {

    private final CommandType command;
    private final List<Value<?>> args;

    private Request(CommandType command, List<Value<?>> args) {
        this.command = command;
        this.args = args != null ? args : Collections.emptyList();
    }

    public static Builder builder() {
        return new Builder();
    }

    public CommandType getCommand() {
        return command;
    }

    public List<Value<?>> getArgs() {
        return args;
    }

    public static class Builder {

        private CommandType command;
        private List<Value<?>> args;

        public Builder command(CommandType command) {
            this.command = command;
            return this;
        }

        public Builder args(List<Value<?>> args) {
            this.args = args;
            return this;
        }

        /**
         * Each call makes a new Request from the builder's current fields, so one builder can
         * build several.
         */
        public Request build() {
            return new Request(command, args);
        }
    }
}
