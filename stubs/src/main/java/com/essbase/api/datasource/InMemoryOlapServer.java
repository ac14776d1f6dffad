/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource: an OLAP server that
 * lives only in this JVM). Servers are kept by name for the life of the JVM, so what one sign-on
 * sets is seen by the next; an application or cube is created, empty, the first time it is looked
 * up and kept by name. There is no real OLAP server behind it. Not the real library. */
package com.essbase.api.datasource;

import java.util.HashMap;
import java.util.Map;

public class InMemoryOlapServer implements IEssOlapServer {

    private static final Map<String, InMemoryOlapServer> servers = new HashMap<String, InMemoryOlapServer>();

    private final Map<String, InMemoryOlapApplication> applications = new HashMap<String, InMemoryOlapApplication>();

    private InMemoryOlapServer() {
    }

    /** The server kept under this name (e.g. the host of a connection), created on first lookup. */
    public static InMemoryOlapServer get(String name) {
        synchronized (servers) {
            InMemoryOlapServer server = servers.get(name);
            if (server == null) {
                server = new InMemoryOlapServer();
                servers.put(name, server);
            }
            return server;
        }
    }

    public synchronized IEssOlapApplication getApplication(String name) {
        InMemoryOlapApplication application = applications.get(name);
        if (application == null) {
            application = new InMemoryOlapApplication();
            applications.put(name, application);
        }
        return application;
    }
}
