/* Stand-in for the CP server's object model: an object that gives a query its context (and its schema).
 * Not the real host. */
package com.brinera.cp.objects.graph;

import com.brinera.cp.objects.Schema;

public interface ContextObject {

    Schema getSchema();
}
