/*
 * Supplies a new, empty ListDataImpl on each build call.
 */
package kd.bos.xcache.server.store.data.list;

public class DefaultListBuilder implements ListDataBuilder {
    @Override
    public ListData build() {
        return new ListDataImpl();
    }
}
