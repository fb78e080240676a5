package kd.bos.xcache.server.store.data.node;

/**
 * Holds the links of a ring node. A new node links to itself, so it can serve as a ring's
 * sentinel as it is.
 */
public abstract class DLinkListDataNode<T extends DLinkListNode> implements DLinkListNode<T> {

    private T prev;
    private T next;

    /**
     * The cast holds only when the subclass is itself a T, as Bucket is an ExpireNode.
     */
    @SuppressWarnings("unchecked")
    protected DLinkListDataNode() {
        // Linked to itself, getNext() == this means an empty ring.
        this.prev = (T) this;
        this.next = (T) this;
    }

    @Override
    public T getPrev() {
        return prev;
    }

    @Override
    public T getNext() {
        return next;
    }

    @Override
    public void setPrev(T prev) {
        this.prev = prev;
    }

    @Override
    public void setNext(T next) {
        this.next = next;
    }
}
