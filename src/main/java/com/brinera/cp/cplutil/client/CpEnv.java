package com.brinera.cp.cplutil.client;

import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;

/**
 * The session and the connection over which CPL is run. The helpers of
 * CplNativeInterface run their scripts here; the admin and drill-through
 * clients extend it and set both when they connect.
 */
public class CpEnv {
    protected Session session;

    protected Connection connection;

    /**
     * Leaves session and connection null. Every CplNativeInterface helper dereferences both, so a
     * subclass must set them before the first call.
     */
    public CpEnv() {
    }

    public CpEnv(Session session, Connection connection) {
        this.session = session;
        this.connection = connection;
    }

    public Session getSession() {
        return session;
    }

    public Connection getConnection() {
        return connection;
    }
}
