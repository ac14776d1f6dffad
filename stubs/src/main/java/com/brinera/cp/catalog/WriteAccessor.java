/* Stand-in for the CP server's catalog: a writer into a list that must be closed. Not the real host. */
package com.brinera.cp.catalog;

public interface WriteAccessor<T> {
    T append(T item);

    void remove(T item);

    void remove(com.brinera.cp.objects.interfaces.List<T> items);

    void close();
}
