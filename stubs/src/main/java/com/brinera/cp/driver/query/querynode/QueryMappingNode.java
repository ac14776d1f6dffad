/* Stand-in for the CP server's query driver: a node that reads a logical element.
 * Not the real host. */
package com.brinera.cp.driver.query.querynode;

import com.brinera.cp.objects.LogicalElement;

public interface QueryMappingNode extends QueryNode {
    LogicalElement getElement();
}
