/* Stand-in for the CP server's query driver: a query of named fields; once the driver has
 * processed it, it has a plan and a connection. Not the real host. */
package com.brinera.cp.driver.query;

import com.brinera.cp.driver.query.plan.QueryPlan;
import com.brinera.cp.driver.query.querynode.QueryNode;
import com.brinera.cp.objects.Connection;

public interface FetchQuery {
    void addField(String name, QueryNode node);

    QueryPlan getQueryPlan();

    Connection getConnection();
}
