/*
 * Maps each failure the server answers to a numeric status and a text template that format fills
 * in. Exceptions choose a constant and pass its formatted text as their message, while
 * Response.error formats a constant with no causes. The codes run from 1 to 26 with no gaps.
 */
package kd.bos.xcache.server.exception;

/**
 * Error codes with the text a client reads after "-"; the number of %s in a description equals the
 * causes its callers pass. No code is 0, which is the success status.
 */
public enum ErrorCode {

    /**
     * A code whose text holds %s needs a cause: calling format with none, as Response.error does,
     * makes String.format throw MissingFormatArgumentException.
     */
    ERROR(1, "ERR %s"),
    TOO_MANY_CONNECTIONS(2, "ERR max number of clients reached"),
    AUTH_REQUIRED(3, "NOAUTH Authentication required."),
    AUTH_NO_NEED(4, "ERR Client sent AUTH, but no password is set"),
    AUTH_PASSWORD_ERROR(5, "ERR invalid password"),
    COMMAND_INVOKE_ARG_WRONG_TYPE(6, "WRONGTYPE Operation against a key holding the wrong kind of value"),
    COMMAND_INVOKE_INCREMENT_OVERFLOW(7, "ERR increment or decrement would overflow"),
    COMMAND_INVOKE_INCREMENT_STRING(8, "ERR value is not an integer or out of range"),
    COMMAND_INVOKE_INDEX_OUT_OF_RANGE(9, "ERR index out of range: %s"),
    COMMAND_INVOKE_INTEGER_SHOULD_NEGATIVE_OR_ZERO(10, "ERR %s must be positive or zero"),
    COMMAND_INVOKE_INVALID_EXPIRE_TIME(11, "ERR invalid expire time in '%s' command"),
    COMMAND_INVOKE_KEY_NOT_EXISTS(12, "ERR no such key"),
    COMMAND_INVOKE_SCAN_MEMORY_USAGE_ARGS_INVALID(13, "ERR invalid MEMORY size, e.g. 1024, 10K, -1M"),
    COMMAND_UNSUPPORTED_ERROR(14, "ERR unknown command '%s'"),
    COMMAND_INVOKE_ERROR(15, "ERR command invoke failed: %s"),
    ARGUMENT_OUT_OF_BOUND(16, "ERR %s %s is out of range [%s, %s]"),
    /**
     * This has the same text as NET_PROTOCOL_ERROR, so a client can tell the two apart only by the
     * status, 17 or 24.
     */
    CODEC_ERROR(17, "ERR Protocol error: %s"),
    COMMAND_SYNTAX_ERROR(18, "ERR syntax error, usage: %s"),
    COMMAND_WRONG_ARG_NUM(19, "ERR wrong number of arguments for '%s' command, usage: %s"),
    COMMAND_LONG_ARG_FORMAT(20, "ERR value of %s is not an integer or out of range, usage: %s"),
    COMMAND_NEED_SUB_COMMAND(21, "ERR '%s' needs a subcommand, see MAN %s"),
    /**
     * Explicit argument indexes let callers pass main before sub while the text shows sub first.
     */
    COMMAND_WRONG_SUB_COMMAND(22, "ERR unknown subcommand '%2$s' of '%1$s'"),
    INVALID_ARGUMENT(23, "ERR invalid argument: %s"),
    NET_PROTOCOL_ERROR(24, "ERR Protocol error: %s"),
    UN_EXCEPTED_ERROR(25, "ERR unexpected error: %s"),
    UNSUPPORTED_MESSAGE_TYPE(26, "ERR Protocol error: unsupported message type %s");

    private final int code;
    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Passes the causes as varargs to String.format, which ignores any extra ones;
     * ARGUMENT_OUT_OF_BOUND.format("n", "5", "0", "3") gives "ERR n 5 is out of range [0, 3]".
     */
    public String format(String... causes) {
        return String.format(desc, (Object[]) causes);
    }
}
