package com.brinera.cp.clients.admin.dtclient.drillacross;

/**
 * The OLAP target of an Essbase connection: the connection, its server ("host:port"), the
 * application and database it opens and the id of the context that dtClient queries members in.
 */
public class dtOlapTarget
{
    String connectionId;
    String connectionName;
    String server;
    String appName;
    String dbName;
    String contextId;
    
    /**
     * Every field starts null. dtClient.getOlapTargetForConnection sets all six through the
     * setters.
     */
    public dtOlapTarget()
    {
    }
    
    public String getConnectionId()
    {
        return connectionId;
    }
    public void setConnectionId(String _connectionId)
    {
        connectionId = _connectionId;
    }
    public String getConnectionName()
    {
        return connectionName;
    }
    public void setConnectionName(String _connectionName)
    {
        connectionName = _connectionName;
    }
    public String getServer()
    {
        return server;
    }
    public void setServer(String _server)
    {
        server = _server;
    }
    public String getAppName()
    {
        return appName;
    }
    public void setAppName(String _appName)
    {
        appName = _appName;
    }
    public String getDbName()
    {
        return dbName;
    }
    public void setDbName(String _dbName)
    {
        dbName = _dbName;
    }
    /**
     * Written bare before ".object" as the source of the getLevel and getChildren queries in
     * dtClient.
     */
    public String getContextId()
    {
        return contextId;
    }
    public void setContextId(String _contextId)
    {
        contextId = _contextId;
    }
}
