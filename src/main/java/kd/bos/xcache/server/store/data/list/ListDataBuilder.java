/*
 * Abstracts how empty ListData is created; the shared DEFAULT builder yields ListDataImpl
 * instances.
 */
package kd.bos.xcache.server.store.data.list;

public interface ListDataBuilder {
    ListDataBuilder DEFAULT = new DefaultListBuilder();

    ListData build();
}
