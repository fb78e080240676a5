/*
 * Template base for command handlers. handle takes the global index's write lock when
 * hasWriteOperation is true and its read lock otherwise. By default that choice comes from the
 * handler's CommandType through dataWrite. It then runs the subclass's doHandle under that lock
 * and retains the result before the lock is released.
 */
package kd.bos.xcache.server.cmd.handler;

import java.util.concurrent.locks.Lock;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.result.model.Result;

public abstract class AbstractCommandHandler<T extends Command> implements CommandHandler<T>{

    public Result handle(CommandContext context, T command) {
        Lock lock = hasWriteOperation() ? context.globalIndex().writeLock() : context.globalIndex().readLock();
        lock.lock();
        try {
            Result result = doHandle(context, command);
            // retain is called while the lock is still held. The finally block releases the lock
            // even when doHandle throws.
            result.retain();
            return result;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 实现此方法，完成具体的业务逻辑处理，并返回一个处理结果
     * 
     * @param context 上下文
     * @param command 命令
     * @return
     */
    public abstract Result doHandle(CommandContext context, T command);

    /**
     * 判断命令处理过程中，否有对index对象的写操作
     * 重写此方法，可改变index数据操作过程中的锁行为（读锁 or 写锁）
     * @return
     */
    protected boolean hasWriteOperation() {
        return type().dataWrite();
    }
}
