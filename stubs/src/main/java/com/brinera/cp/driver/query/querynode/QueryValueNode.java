/* Stand-in for the CP server's query driver: the query node QueryValueNode. Not the real host. */
package com.brinera.cp.driver.query.querynode;

public interface QueryValueNode extends QueryNode {

    Object getValue();
}
