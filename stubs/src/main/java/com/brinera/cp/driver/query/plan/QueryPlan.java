/* Stand-in for the CP server's query driver: how a query is run. Not the real host. */
package com.brinera.cp.driver.query.plan;

public interface QueryPlan {
}
