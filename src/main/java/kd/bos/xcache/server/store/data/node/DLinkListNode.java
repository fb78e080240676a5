/*
 * Default methods that splice nodes into a circular doubly linked list closed by a sentinel.
 * linkBefore places a node just before the sentinel, at the tail, and linkAfter places it just
 * after, at the head. unlink removes a node using only its own links and then clears them.
 */
package kd.bos.xcache.server.store.data.node;

/*
 * 双向链表设定成一个环，通常情况下，该双向链表被设定成一个环，因此首尾相连，这样删除任意一个节点，只需要知道这个节点即可。
 * 设定一个哨兵节点加入该环中，进而划定链表的头部和尾部
 */
public interface DLinkListNode<T extends DLinkListNode> {
    T getPrev();
    T getNext();
    void setPrev(T prev);
    void setNext(T next);

    default void linkBefore(T sentinel) {
        setPrev((T) sentinel.getPrev());
        setNext(sentinel);
        getPrev().setNext(this);
        sentinel.setPrev(this);
    }

    /**
     * 从双向链表中删除当前节点
     */
    default void unlink() {
        T next = getNext();
        // A node with a null next is not in a ring, so only its own links are cleared.
        if (next != null) {
            T prev = getPrev();
            next.setPrev(prev);
            prev.setNext(next);
        }
        setNext(null);
        setPrev(null);
    }

    default boolean isLinked() {
        // 前驱节点存在且其后继指向当前节点时，视为已链接
        return getPrev() != null && getPrev().getNext() == this;
    }

    default void linkAfter(T sentinel) {
        setNext((T) sentinel.getNext());
        sentinel.setNext(this);
        setPrev(sentinel);
        getNext().setPrev(this);
    }
}
