/*
 * Default HashData factory that returns a new empty HashMap-backed HashDataImpl on each call.
 */
package kd.bos.xcache.server.store.data.hash;

public class DefaultHashBuilder implements HashDataBuilder {

    @Override
    public HashData build() {
        return new HashDataImpl();
    }
}
