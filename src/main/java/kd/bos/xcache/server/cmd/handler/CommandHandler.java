package kd.bos.xcache.server.cmd.handler;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.result.model.Result;

/**
 * 每个命令的处理实现都应该实现这个接口
 * 不建议实现者直接实现该接口，建议实现者通过模板设计模式的抽象实现类进行实现
 * 
 * @param <T> 命令类型
 */
public interface CommandHandler<T extends Command> {

    /**
     * 返回命令的类型
     * @return
     */
    CommandType type();

    /**
     * 实现命令的真实逻辑，如果没有模板设计模式的抽象实现类，实现者必须自己考虑并发和事务的问题
     * 
     * @param context 自定义上下文
     * @param command 命令
     * @return
     */
    Result handle(CommandContext context, T command);
}
