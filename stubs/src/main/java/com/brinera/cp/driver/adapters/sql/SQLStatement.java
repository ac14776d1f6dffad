/* Stand-in for the CP server's SQL driver: a prepared SQL statement the driver caches per
 * connection; closing it releases it. Not the real host. */
package com.brinera.cp.driver.adapters.sql;

public class SQLStatement {
    private final String sql;
    private boolean closed;

    public SQLStatement(String sql) {
        this.sql = sql;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
