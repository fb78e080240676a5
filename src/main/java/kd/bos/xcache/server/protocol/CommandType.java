/*
 * Each constant stores a main name, an optional subcommand, three flags and a one-line summary,
 * and the getters return them unchanged. Only AUTH and QUIT set noAuth, and only CLEAR_EXPIRE,
 * RESET_MEMORY and RESET_SIZE set innerCommand; all three of those also set dataWrite. The static
 * lookups scan values() in declaration order, ignore case and return the first match, so two
 * constants with the same name would hide the later one.
 */
package kd.bos.xcache.server.protocol;

import java.util.Arrays;
import java.util.Optional;

/**
 * Every command the server knows, with its name as a client types it.
 */
public enum CommandType {

    /**
     * The constructor arguments are, in order: main name, subcommand or null, dataWrite, noAuth,
     * innerCommand and summary.
     */
    AUTH("AUTH", null, false, true, false, "Authenticate the connection with the server password."),
    CLEAR_EXPIRE("CLEAR_EXPIRE", null, true, false, true, "Remove the keys whose time to live has passed."),
    COMMAND("COMMAND", null, false, false, false, "List the names of all commands."),
    DBSIZE("DBSIZE", null, false, false, false, "Return the number of keys."),
    DECR("DECR", null, true, false, false, "Decrement the integer value of a key by one."),
    DECRBY("DECRBY", null, true, false, false, "Decrement the integer value of a key by the given number."),
    DEL("DEL", null, true, false, false, "Delete keys."),
    EXISTS("EXISTS", null, false, false, false, "Count how many of the given keys exist."),
    EXPIRE("EXPIRE", null, true, false, false, "Set a key's time to live in seconds."),
    EXPIREAT("EXPIREAT", null, true, false, false, "Set the expiration of a key as a UNIX timestamp in seconds."),
    FLUSHALL("FLUSHALL", null, true, false, false, "Remove all keys."),
    GET("GET", null, false, false, false, "Get the value of a key."),
    HDEL("HDEL", null, true, false, false, "Delete hash fields."),
    HEXISTS("HEXISTS", null, false, false, false, "Determine whether a hash field exists."),
    HGET("HGET", null, false, false, false, "Get the value of a hash field."),
    HGETALL("HGETALL", null, false, false, false, "Get all the fields and values of a hash."),
    HKEYS("HKEYS", null, false, false, false, "Get all the fields of a hash."),
    HLEN("HLEN", null, false, false, false, "Get the number of fields in a hash."),
    HMGET("HMGET", null, false, false, false, "Get the values of the given hash fields."),
    HMSET("HMSET", null, true, false, false, "Set the values of several hash fields."),
    HSET("HSET", null, true, false, false, "Set hash fields, returning how many were new."),
    HSTRLEN("HSTRLEN", null, false, false, false, "Get the length of the value of a hash field."),
    INCR("INCR", null, true, false, false, "Increment the integer value of a key by one."),
    INCRBY("INCRBY", null, true, false, false, "Increment the integer value of a key by the given number."),
    INFO("INFO", null, false, false, false, "Get information and statistics about the server."),
    KEYS("KEYS", null, false, false, false, "Find all keys matching the given pattern."),
    KEYSIZE("KEYSIZE", null, false, false, false, "Count the keys matching the given pattern."),
    LINDEX("LINDEX", null, false, false, false, "Get an element from a list by its index."),
    LINSERT("LINSERT", null, true, false, false, "Insert an element before or after another element in a list."),
    LLEN("LLEN", null, false, false, false, "Get the length of a list."),
    LRANGE("LRANGE", null, false, false, false, "Get a range of elements from a list."),
    LREM("LREM", null, true, false, false, "Remove elements from a list."),
    LSET("LSET", null, true, false, false, "Set the value of an element in a list by its index."),
    MAN("MAN", null, false, false, false, "Show the usage and summary of a command."),
    /**
     * MEMORY USAGE and the three SLOWLOG constants are the only ones with a subcommand, so
     * hasSubCommand is true for just MEMORY and SLOWLOG.
     */
    MEMORY_USAGE("MEMORY", "USAGE", false, false, false, "Estimate the memory usage of a key."),
    PING("PING", null, false, false, false, "Ping the server."),
    QUIT("QUIT", null, false, true, false, "Close the connection."),
    RESET_MEMORY("RESET_MEMORY", null, true, false, true, "Evict keys until the given percent of memory is used."),
    RESET_SIZE("RESET_SIZE", null, true, false, true, "Evict keys until the given percent of keys is left."),
    RPUSH("RPUSH", null, true, false, false, "Append elements to a list."),
    SADD("SADD", null, true, false, false, "Add members to a set."),
    SCAN("SCAN", null, false, false, false, "Incrementally iterate the keys."),
    SCANDATA("SCANDATA", null, false, false, false, "Incrementally iterate the keys with their type, memory and length."),
    SCARD("SCARD", null, false, false, false, "Get the number of members in a set."),
    SET("SET", null, true, false, false, "Set the string value of a key."),
    SETEX("SETEX", null, true, false, false, "Set the value and expiration in seconds of a key."),
    /**
     * Three constants share the main name SLOWLOG, so the main name alone cannot select one of
     * them; findCommandType(main, sub) needs both words.
     */
    SLOWLOG_GET("SLOWLOG", "GET", false, false, false, "Get the slow log's entries."),
    SLOWLOG_LEN("SLOWLOG", "LEN", false, false, false, "Get the slow log's length."),
    SLOWLOG_RESET("SLOWLOG", "RESET", false, false, false, "Clear all entries from the slow log."),
    SMEMBERS("SMEMBERS", null, false, false, false, "Get all the members of a set."),
    SREM("SREM", null, true, false, false, "Remove members from a set."),
    STRLEN("STRLEN", null, false, false, false, "Get the length of the value of a key."),
    TTL("TTL", null, false, false, false, "Get the time to live of a key in seconds."),
    TYPE("TYPE", null, false, false, false, "Determine the type stored at a key.");

    private final String mainCommand;
    private final String subCommand;
    private final boolean dataWrite;
    private final boolean noAuth;
    private final boolean innerCommand;
    private final String desc;

    CommandType(String mainCommand, String subCommand, boolean dataWrite, boolean noAuth, boolean innerCommand,
                String desc) {
        this.mainCommand = mainCommand;
        this.subCommand = subCommand;
        this.dataWrite = dataWrite;
        this.noAuth = noAuth;
        this.innerCommand = innerCommand;
        this.desc = desc;
    }

    public String commandName() {
        // Joins the two words with one space, so SLOWLOG_LEN gives "SLOWLOG LEN"; the one-argument
        // findCommandType compares against exactly this string.
        return subCommand == null ? mainCommand : mainCommand + " " + subCommand;
    }

    public String mainCommand() {
        return mainCommand;
    }

    public String subCommand() {
        return subCommand;
    }

    public String desc() {
        return desc;
    }

    public boolean dataWrite() {
        return dataWrite;
    }

    public boolean isInnerCommand() {
        return innerCommand;
    }

    public boolean noAuth() {
        return noAuth;
    }

    /**
     * Finds a command by its whole name, e.g. "get" or "SLOWLOG LEN", ignoring case.
     */
    public static Optional<CommandType> findCommandType(String command) {
        // Compares the whole string, so "slowlog len" matches SLOWLOG_LEN but two spaces between
        // the words do not. A bare "SLOWLOG" or "MEMORY" matches nothing, because no constant has
        // that name without a subcommand.
        return Arrays.stream(values()).filter(each -> each.commandName().equalsIgnoreCase(command)).findFirst();
    }

    public static Optional<CommandType> findCommandType(String main, String sub) {
        // A constant without a subcommand never matches here, so single-word commands go through
        // the one-argument lookup: ("memory", "usage") finds MEMORY_USAGE, while ("get", "x") and
        // a null sub find nothing.
        return Arrays.stream(values())
                .filter(each -> each.mainCommand.equalsIgnoreCase(main) && each.subCommand != null
                        && each.subCommand.equalsIgnoreCase(sub))
                .findFirst();
    }

    /**
     * True when the main command only runs with a subcommand, as SLOWLOG and MEMORY do.
     */
    public static boolean hasSubCommand(String main) {
        // Lets a parser decide whether to read a second word: "slowlog" gives true and "get" gives
        // false.
        return Arrays.stream(values()).anyMatch(each -> each.subCommand != null && each.mainCommand.equalsIgnoreCase(main));
    }
}
