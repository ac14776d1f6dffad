/* Stand-in for the CP server's query driver: a node of a query. Not the real host. */
package com.brinera.cp.driver.query.querynode;

public interface QueryNode {

}
