/* Stand-in for the CP server's query driver: the query node QueryFunctionNode. Not the real host. */
package com.brinera.cp.driver.query.querynode;

public interface QueryFunctionNode extends QueryNode {

    QueryNode[] getParameters();
    String getMethodName();
}
