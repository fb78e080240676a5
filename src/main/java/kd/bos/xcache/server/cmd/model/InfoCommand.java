/*
 * Server information command with no key and an optional section name; the argument list holds the
 * section only when one is present.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.protocol.CommandType;

public class InfoCommand extends NoKeyCommand {
    /**
     * Must be a non-null Optional before args or any caller unwraps it; the no-argument
     * constructor leaves it null.
     */
    @OrderParameter(order = 2)
    private Optional<String> section;

    public InfoCommand() {

    }

    public InfoCommand(Optional<String> section) {
        this.section = section;
    }

    @Override
    public CommandType type() {
        return CommandType.INFO;
    }

    public Optional<String> getSection() {
        return section;
    }

    /**
     * An empty Optional yields an empty list, while a section "memory" yields ["memory"].
     */
    @Override
    public List<Object> args() {
        return section.isPresent() ? Collections.singletonList(section.get()) : Collections.emptyList();
    }
}
