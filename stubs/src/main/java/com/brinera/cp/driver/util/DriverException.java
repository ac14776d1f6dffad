/* Stand-in for the CP server's query driver: a query that cannot run. Not the real host. */
package com.brinera.cp.driver.util;

public class DriverException extends Exception {
    private static final long serialVersionUID = 1L;

    public DriverException(String message) {
        super(message);
    }
}
