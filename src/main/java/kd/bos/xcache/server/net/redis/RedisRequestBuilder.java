/*
 * Accumulates one RESP array request, element by element, into a command name, an optional
 * subcommand and ByteBuf arguments, then resolves it to a Request. The decoder creates one builder
 * per array header, feeds it bulk headers and contents in order, polls isDone, and calls build
 * once all elements have arrived. release frees any buffers the builder still owns if build never
 * succeeded.
 */
package kd.bos.xcache.server.net.redis;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.CompositeByteBuf;
import io.netty.handler.codec.redis.ArrayHeaderRedisMessage;
import io.netty.handler.codec.redis.BulkStringHeaderRedisMessage;
import io.netty.handler.codec.redis.BulkStringRedisContent;
import io.netty.handler.codec.redis.FullBulkStringRedisMessage;
import io.netty.handler.codec.redis.LastBulkStringRedisContent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.common.Constants;
import kd.bos.xcache.server.common.Releasable;
import kd.bos.xcache.server.exception.CommandInvalidException;
import kd.bos.xcache.server.exception.CommandNeedSubCommandException;
import kd.bos.xcache.server.exception.CommandWrongSubCommandException;
import kd.bos.xcache.server.exception.UnsupportedCommandException;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Request;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.util.ArgumentUtil;
import kd.bos.xcache.server.util.ByteBufUtil;

public class RedisRequestBuilder implements Releasable {

    private ByteBufAllocator allocator;
    /**
     * The element count declared by the array header. isDone compares acceptedSize against it.
     */
    private long arraySize;
    private String mainCommand;
    private String subCommand;
    private List<ByteBuf> args = new LinkedList<>();
    /**
     * The bulk string being assembled. It is null between elements.
     */
    private CompositeByteBuf nextContents;
    private long acceptedSize = 0;
    /**
     * Set by a successful build, after which the argument buffers belong to the Request.
     */
    private boolean isCompleted = false;

    public static final int MAX_BYTE_BUF_COMPONENTS_SIZE = 1024;
    public static final int MAX_BYTE_PER_COMPONENTS_SIZE = 1024 * 10;

    public RedisRequestBuilder(ByteBufAllocator allocator, long arraySize) {
        this.allocator = allocator;
        this.arraySize = arraySize;
    }

    public static RedisRequestBuilder builder(ByteBufAllocator allocator, ArrayHeaderRedisMessage arrayHeader) {
        return new RedisRequestBuilder(allocator, arrayHeader.length());
    }

    /**
     * create composite by bulk header.
     *
     * @param bulkStringHeader
     */
    public void nextBulkHeader(BulkStringHeaderRedisMessage bulkStringHeader) {
        // Capacity grows with the bulk length at one component per 10 KiB, with a floor of 1024.
        // For example, 20 MiB gives 20971520 / 10240 = 2048 components, while 100 KiB gives 10,
        // which is raised to 1024.
        int maxComponents = Math.max(bulkStringHeader.bulkStringLength() / MAX_BYTE_PER_COMPONENTS_SIZE, MAX_BYTE_BUF_COMPONENTS_SIZE);
        this.nextContents = allocator.compositeBuffer(maxComponents);
    }

    public void nextBulkContent(BulkStringRedisContent bulkContent) {
        ByteBuf content = bulkContent.content();
        // A full bulk string arrives without a header call, so it gets its own composite. Chunked
        // content reuses the composite from nextBulkHeader and is committed only when the last
        // chunk arrives. writeBytes copies the bytes because the incoming message is released
        // after decode.
        if (bulkContent instanceof FullBulkStringRedisMessage) {
            this.nextContents = allocator.compositeBuffer(MAX_BYTE_BUF_COMPONENTS_SIZE);
            this.nextContents.writeBytes(content);
            addContent();
        } else {
            this.nextContents.writeBytes(content);
            if (bulkContent instanceof LastBulkStringRedisContent) {
                addContent();
            }
        }
    }

    private void addContent() {
        // The first element becomes the command name, and for commands that take a subcommand, so
        // does the next element unless the first one already held it ("CONFIG GET"). Every later
        // element is an argument.
        if (this.mainCommand == null || (this.subCommand == null && CommandType.hasSubCommand(this.mainCommand))) {
            buildCommand();
        } else {
            args.add(this.nextContents);
        }
        // Clearing the field hands the composite to args, or contentAsCommand has already released
        // it, so release() will not free it again.
        this.nextContents = null;
        // Command names count as elements too, matching the array length sent by the client.
        acceptedSize += 1;
    }

    private void buildCommand() {
        //拼写主要子命令
        if (this.mainCommand == null) {
            String firstCommand = contentAsCommand();

            // A first element such as "client list" yields mainCommand "client" and subCommand
            // "list".
            String[] parts = spiltCommands(firstCommand);
            this.mainCommand = parts[0];
            if (parts.length > 1) {
                this.subCommand = parts[1];
            }
        } else {
            this.subCommand = contentAsCommand();
        }
    }

    /**
     * Splits the trimmed input at its first whitespace character and trims the remainder. For
     * example, "config   get" gives ["config", "get"], and "ping" gives ["ping"].
     */
    static String[] spiltCommands(String input) {
        String trimInput = input.trim();

        int spiltOffset = -1;
        for (int i = 0; i < trimInput.length(); i++) {
            if (Character.isWhitespace(trimInput.charAt(i))) {
                spiltOffset = i;
                break;
            }
        }

        if (spiltOffset <= 0) {
            return new String[]{trimInput};
        }

        return new String[]{trimInput.substring(0, spiltOffset), trimInput.substring(spiltOffset + 1).trim()};
    }

    private String contentAsCommand() {
        int len = this.nextContents.readableBytes();
        // Out-of-bounds lengths are rejected before any copy. The composite is then released
        // because the name is kept only as a String decoded with the platform default charset.
        ArgumentUtil.checkBound(len, Constants.MIN_COMMAND_LEN, Constants.MAX_COMMAND_LEN, "command length");

        byte[] data = new byte[this.nextContents.readableBytes()];
        this.nextContents.readBytes(data);
        ByteBufUtil.release(this.nextContents);
        return new String(data);
    }

    public boolean isDone() {
        return this.acceptedSize >= this.arraySize;
    }

    /**
     * 构建请求。
     *
     * @return
     * @throws UnsupportedCommandException
     * @throws CommandInvalidException
     */
    public synchronized Request build() throws UnsupportedCommandException, CommandInvalidException {

        Optional<CommandType> command;
        // Commands without subcommands are looked up by name alone, and a miss falls through to
        // UnsupportedCommandException. For the others, a missing subcommand and an unknown
        // subcommand each raise their own exception.
        if (!CommandType.hasSubCommand(mainCommand)) {
            command = CommandType.findCommandType(mainCommand);
        } else {
            if (this.subCommand == null) {
                //缺少子命令
                throw new CommandNeedSubCommandException(this.mainCommand.toUpperCase());
            }
            command = CommandType.findCommandType(mainCommand, subCommand);
            if (!command.isPresent()) {
                //错误的子命令
                throw new CommandWrongSubCommandException(this.mainCommand.toUpperCase(), this.subCommand);
            }
        }

        if (command.isPresent()) {
            Request result = Request.builder().command(command.get()).args(toValues(args)).build();
            // Marking completion transfers the argument buffers to the Request, so release()
            // leaves them alone. If build throws, the flag stays false and release() frees them.
            isCompleted = true;
            return result;
        } else {
            throw new UnsupportedCommandException(this.mainCommand);
        }
    }

    @Override
    public synchronized void release() {
        if (this.isCompleted) {
            return;
        }

        if (this.nextContents != null) {
            ByteBufUtil.release(this.nextContents);
        }

        for (ByteBuf each : args) {
            ByteBufUtil.release(each);
        }
    }

    /**
     * One Value per argument, in arrival order.
     */
    private List<Value<?>> toValues(List<ByteBuf> args) {
        List<Value<?>> result = new ArrayList<>(args.size());
        for (ByteBuf each : args) {
            result.add(Value.newBuffer(each));
        }
        return result;
    }
}
