/* Stand-in for the CP server's catalog: a WriteAccessor that appends to and removes from a
 * java.util list. Not the real host. */
package com.brinera.cp.catalog;

public class ListWriteAccessor<T> implements WriteAccessor<T> {
    private final java.util.List<T> items;
    private boolean closed;

    public ListWriteAccessor(java.util.List<T> items) {
        this.items = items;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("accessor closed");
        }
    }

    public T append(T item) {
        checkOpen();
        items.add(item);
        return item;
    }

    public void remove(T item) {
        checkOpen();
        items.remove(item);
    }

    public void remove(com.brinera.cp.objects.interfaces.List<T> list) {
        ReadIterator<T> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                remove(iterator.next());
            }
        } finally {
            iterator.close();
        }
    }

    public void close() {
        closed = true;
    }
}
