/*
 * Authentication command carrying a password and no key. Its argument list exposes only a fixed
 * mask, never the password itself.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class AuthCommand extends NoKeyCommand {
    public static final String PASSWORD_MASK = "***";
    //密码，不走引用加1释放1
    @OrderParameter(order = 2)
    private String password;
    public AuthCommand() {
    }

    public AuthCommand(String password) {
        this.password = password;
    }

    @Override
    public CommandType type() {
        return CommandType.AUTH;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Any code that prints or logs args() sees "***" here; only getPassword returns the real
     * value.
     */
    @Override
    public List<Object> args() {
        return Collections.singletonList(PASSWORD_MASK);
    }
}
