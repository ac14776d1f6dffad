/* Stand-in for the CP server's catalog: a ReadIterator over a snapshot of a java.util list.
 * Not the real host. */
package com.brinera.cp.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ListReadIterator<T> implements ReadIterator<T> {
    private final Iterator<T> iterator;
    private boolean closed;

    public ListReadIterator(java.util.Collection<? extends T> items) {
        this.iterator = new ArrayList<T>(items).iterator();
    }

    public boolean hasNext() {
        if (closed) {
            throw new IllegalStateException("iterator closed");
        }
        return iterator.hasNext();
    }

    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return iterator.next();
    }

    public void close() {
        closed = true;
    }
}
