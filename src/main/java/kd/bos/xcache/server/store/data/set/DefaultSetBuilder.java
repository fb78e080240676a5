/*
 * Supplies a new, empty SetDataImpl on each build call.
 */
package kd.bos.xcache.server.store.data.set;

public class DefaultSetBuilder implements SetDataBuilder {
    @Override
    public SetData build() {
        return new SetDataImpl();
    }
}
