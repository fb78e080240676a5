package kd.bos.xcache.server.cmd.model;

import java.util.List;

import kd.bos.xcache.server.common.ReferenceCounted;
import kd.bos.xcache.server.protocol.CommandType;

/**
 * 命令
 */
public interface Command extends ReferenceCounted {

    /**
     * 命令的类型
     *
     * @return 命令类型
     */
    CommandType type();

    /**
     * 命令的参数
     *
     * @return 返回命令的参数集合，如果没有参数则返回空集合
     */
    List<Object> args();

    /**
     * 命令创建的时间，以纳秒为单位
     *
     * @return 命令创建时间
     */
    long createTimeInNanos();
}
