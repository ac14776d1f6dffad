/* Stand-in for the CP server's (the host's) outline scraper, which signs on to an OLAP server
 * with its Java API and prints the outline of a database. The OLAP API here is itself a stand-in
 * that keeps no outlines, so printOutline fails with an EssException that says so.
 * Not the real server class. */
package com.brinera.cp.datasources.exploration.udascraperanalyzer;

import com.essbase.api.base.EssException;

public class ScrapeJAPI {
    private final String host;
    private final String port;
    private final String user;
    private boolean closed;

    public ScrapeJAPI(String host, String port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
    }

    /** The outline of database dbName of application appName. */
    public String printOutline(String appName, String dbName) throws EssException, InterruptedException {
        if (closed) {
            throw new IllegalStateException("scraper closed");
        }
        EssException e = new EssException();
        e.setMessage("no outline of " + appName + "." + dbName + " on " + host + ":" + port + " for " + user
                + ": this stand-in host reaches no OLAP server");
        throw e;
    }

    public void close() {
        closed = true;
    }
}
