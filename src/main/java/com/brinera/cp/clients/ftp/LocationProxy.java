package com.brinera.cp.clients.ftp;

/**
 * Holds the connection settings and the current path for a remote location; subclasses supply the
 * transfer calls.
 */
public abstract class LocationProxy
{
    private String uriPrefix = null;
    private String username = null;
    private String password = null;
    private String host = null;
    private String path = null;
    private FileProxy activePath = null;
    
    
    protected LocationProxy()
        {
        }

    
    /**
        Returns the login User Name associated with this LocationProxy.
        
        @return The login User Name associated with this LocationProxy.
    */
    public String getUserName()
        {
        // These getters return "" for an unset value, so callers never see null.
        return username == null ? "" : username;
        }

    public void setUserName(String value)
        {
        this.username = value;
        }

    
    public String getPassword()
        {
        return password == null ? "" : password;
        }

    public void setPassword(String value)
        {
        this.password = value;
        }


    public String getHost()
        {
        return host == null ? "" : host;
        }

    public void setHost(String value)
        {
        this.host= value;
        }


    public String getPath()
        {
        return path == null ? "" : path;
        }

    public void setPath(String value)
        {
        this.path= value;
        }


    /**
        Returns the URI type prefix for this LocationProxy.
        
        @return The URI type prefix for this LocationProxy.
    */
    protected String getURIPrefix()
        {
        // May be null when a subclass never sets a prefix.
        return this.uriPrefix;
        }

    /**
        Allows a concrete LocationProxy class to set the URI type prefix for that class type.
        
        @param value The URI type prefix for the concrete LocationProxy class type.
    */
    protected final void setURIPrefix(String value)
        {
        this.uriPrefix = value;
        }


    public final String getURI()
        {
        return this.getURIPrefix() + ":/" + this.getPath();
        }


    public FileProxy getActivePath()
        {
        return this.activePath;
        }

    /**
     * Keeps the path in step with the active entry; clearing it resets the path to empty.
     */
    public void setActivePath(FileProxy value)
        {
        this.activePath = value;
        if (this.activePath != null)
            this.setPath(this.activePath.getPath());
        else
            this.setPath("");
        }


    /**
        Returns true if a client session is connected to the underlying location; otherwise false.
        
        @return True if a client session is connected to the underlying location; otherwise false.
    */
    public abstract boolean isConnected();
    
    /**
        Connects the concrete LocationProxy to its host device.
    */
    public abstract void connect() throws LocationProxyException;
    
    /**
        Logs in to the connected host device.
        - Access to the remote resource is not guaranteed.
    */
    public abstract void login() throws LocationProxyException;

    /**
        Disconnects the concrete LocationProxy from its host device.
    */
    public abstract void disconnect() throws LocationProxyException;


    public abstract FileProxy[] getDirectoriesFor( String path ) throws LocationProxyException;
    
    public abstract FileProxy[] getFilesFor( String path ) throws LocationProxyException;
    
    public abstract FileProxy[] getChildrenFor( String path ) throws LocationProxyException;
    
    public abstract String[] getSampleFor( FileProxy fileProxy, int rowsToSkip, boolean headerRow ) throws LocationProxyException;
    }
