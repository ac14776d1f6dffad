/* Stand-in for the CP server's query driver, which runs queries against the data sources of
 * connections. This stand-in has no data source drivers: every query fails with a
 * DriverException that says so. Not the real host. */
package com.brinera.cp.driver;

import com.brinera.cp.driver.query.FetchQuery;
import com.brinera.cp.driver.util.DriverException;
import com.brinera.cp.objects.Connection;

public class DriverEngine {
    private static final DriverEngine INSTANCE = new DriverEngine();

    public static DriverEngine getInstance() {
        return INSTANCE;
    }

    public void processQuery(FetchQuery query) throws DriverException {
        throw new DriverException("no data source driver in this stand-in host");
    }

    public Object executeStringQuery(Connection connection, String query, String[] parameters)
            throws DriverException {
        throw new DriverException("no data source driver in this stand-in host for "
                + (connection == null ? "no connection" : connection.getProtocol()));
    }
}
