/* Stand-in for the CP server's object model: an object with a tuple of properties.
 * Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.objects.values.TupleValue;

public interface PropertyHolder {

    TupleValue getProperties();
}
