/* Stand-in for the CP server's query driver: a node of several nodes, each with its value.
 * Not the real host. */
package com.brinera.cp.driver.query.querynode.impl;

import com.brinera.cp.driver.query.querynode.QueryNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryMultiNode implements QueryNode {
    private final LinkedHashMap<QueryNode, Object> nodes = new LinkedHashMap<QueryNode, Object>();

    public Map<QueryNode, Object> getNodes() {
        return nodes;
    }
}
