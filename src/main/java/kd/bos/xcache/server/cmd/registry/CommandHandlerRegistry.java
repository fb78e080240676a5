/*
 * Finds every concrete CommandHandler under CommandHandler's package by classpath scan, creates
 * each with its no-argument constructor, and indexes it by the CommandType its type() returns.
 */
package kd.bos.xcache.server.cmd.registry;

import kd.bos.xcache.server.cmd.handler.CommandHandler;
import kd.bos.xcache.server.common.registry.AbstractRegistry;
import kd.bos.xcache.server.protocol.CommandType;

/**
 * all command handler
 */
public class CommandHandlerRegistry extends AbstractRegistry<CommandType, CommandHandler> {

    public CommandHandlerRegistry() {
        super(CommandHandler::type, CommandHandler.class);
    }

}
