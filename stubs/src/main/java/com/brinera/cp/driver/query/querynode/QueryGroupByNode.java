/* Stand-in for the CP server's query driver: the query node QueryGroupByNode. Not the real host. */
package com.brinera.cp.driver.query.querynode;

public interface QueryGroupByNode extends QueryNode {

    QueryNode getNode();
}
