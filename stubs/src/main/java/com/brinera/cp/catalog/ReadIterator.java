/* Stand-in for the CP server's catalog: an iterator that must be closed. Not the real host. */
package com.brinera.cp.catalog;

public interface ReadIterator<T> {
    boolean hasNext();

    T next();

    void close();
}
