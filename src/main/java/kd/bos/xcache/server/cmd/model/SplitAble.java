/*
 * Declares spilt, returning a Command for a given list of keys.
 */
package kd.bos.xcache.server.cmd.model;

import java.util.List;

import kd.bos.xcache.server.store.data.Key;

public interface SplitAble {

    Command spilt(List<Key> keys);
}
