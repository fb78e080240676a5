/*
 * Abstracts how empty SetData is created; the shared DEFAULT builder yields SetDataImpl instances.
 */
package kd.bos.xcache.server.store.data.set;

public interface SetDataBuilder {
    SetDataBuilder DEFAULT = new DefaultSetBuilder();

    SetData build();
}
