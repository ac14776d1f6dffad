package com.brinera.cp.cplutil.scripts.export_import.connection_data;

import com.brinera.cp.objects.Connection;

import java.util.ArrayList;

/**
 * A connection to export together with its join rules and its sources, each already serialized to
 * its XML element.
 */
public class ConnectionData {

    private Connection connection;
    private ArrayList<String> joinRules;
    private ArrayList<String> sources;

    /**
     * The lists are stored as passed, not copied, so later changes the caller makes to them show
     * through the getters.
     */
    public ConnectionData(Connection connection, ArrayList<String> joinRules, ArrayList<String> sources) {
        this.connection = connection;
        this.joinRules = joinRules;
        this.sources = sources;
    }

    public Connection getConnection() {
        return connection;
    }

    /** The join rules, each a serialized rule element. */
    public ArrayList<String> getJoinRules() {
        return joinRules;
    }

    /** The sources, each a serialized source element. */
    public ArrayList<String> getSources() {
        return sources;
    }
}
