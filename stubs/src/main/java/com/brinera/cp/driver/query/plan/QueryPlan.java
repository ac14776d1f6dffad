/* Stand-in for the CP server's query driver: how a query is run; a plan that combines the results
 * of other plans has them as its sub-plans. Not the real host. */
package com.brinera.cp.driver.query.plan;

public interface QueryPlan {
    /** The plans whose results this plan combines, in order; none for a plan on one source. */
    default java.util.List<QueryPlan> getSubPlans() {
        return java.util.Collections.emptyList();
    }
}
