/* Stand-in for the CP server's query driver: the query node QueryOperationNode. Not the real host. */
package com.brinera.cp.driver.query.querynode;

public interface QueryOperationNode extends QueryNode {

    QueryNode getLeft();
    QueryNode getRight();
    String getOperation();
}
