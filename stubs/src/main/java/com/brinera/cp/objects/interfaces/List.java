/* Stand-in for the CP server's object model: a datum that is a list, read with a ReadIterator.
 * Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.catalog.ReadIterator;

public interface List<T> {

    ReadIterator<T> iterator();
}
