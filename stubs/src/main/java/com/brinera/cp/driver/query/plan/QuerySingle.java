/* Stand-in for the CP server's query driver: a plan that runs against one source. Not the real
 * host. */
package com.brinera.cp.driver.query.plan;

public class QuerySingle implements QueryPlan {
}
