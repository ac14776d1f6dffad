/* Stand-in for the CP server's query driver: makes queries. Not the real host. */
package com.brinera.cp.driver.query;

import com.brinera.cp.driver.query.impl.FetchQueryImpl;

public class QueryFactory {
    public static FetchQuery createFetchQuery() {
        return new FetchQueryImpl();
    }
}
