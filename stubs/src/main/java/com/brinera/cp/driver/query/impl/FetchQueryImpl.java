/* Stand-in for the CP server's query driver: a query of named fields, with an extra data set as
 * context. Not the real host. */
package com.brinera.cp.driver.query.impl;

import com.brinera.cp.driver.query.FetchQuery;
import com.brinera.cp.driver.query.plan.QueryPlan;
import com.brinera.cp.driver.query.querynode.QueryNode;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;

import java.util.LinkedHashMap;

public class FetchQueryImpl implements FetchQuery {
    private final LinkedHashMap<String, QueryNode> fields = new LinkedHashMap<String, QueryNode>();
    private DataSet extraContext;
    private QueryPlan queryPlan;
    private Connection connection;

    public void addField(String name, QueryNode node) {
        fields.put(name, node);
    }

    public void setExtraContext(DataSet dataSet) {
        this.extraContext = dataSet;
    }

    /** The plan the driver made, or null before it has processed the query. */
    public QueryPlan getQueryPlan() {
        return queryPlan;
    }

    /** The connection the driver chose, or null before it has processed the query. */
    public Connection getConnection() {
        return connection;
    }
}
