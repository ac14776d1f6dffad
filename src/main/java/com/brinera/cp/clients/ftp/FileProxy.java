/*
 * Describes one remote file or directory: its name, full path and directory flag, cached child
 * lists, and per-file data mapping settings such as delimiter, rows to skip, header row and sample
 * lines. The getters turn unset strings into empty text and unset arrays into empty arrays, so
 * they return no nulls. The lockUpdates flag freezes the mapping setters, while name, path,
 * children, the directory flag and sample lines stay writable.
 */
package com.brinera.cp.clients.ftp;

public class FileProxy
{
    /**
     * Changed only by setChildrenRetrieved; this class never sets it when files or dirs are
     * assigned.
     */
    private boolean childrenRetrieved = false;
    private boolean root = false;
    /**
     * Starts true, which only the private no-argument constructor leaves in place.
     */
    private boolean fdir = true;
    private String  name = null;
    private String  path = null;
    private FileProxy[] files = null;
    private FileProxy[] dirs = null;

    // data mapping settings
    private boolean useDirectorySettings = true;
    private boolean enabled = true;
    private String delimiter = null;
    private int skipRowsCount = 0;
    private boolean headers = false;
    private String[] sample = null;

    // when true, the mapping setters leave their values unchanged
    private boolean lockUpdates = false;

    
    /**
     * Private, so any instance made outside this class comes from the four-argument constructor
     * with a name and path.
     */
    private FileProxy()
        {
        }

    public FileProxy(String name, String path, boolean dir, boolean root)
        {
        this.name = name;
        this.path = path;
        this.fdir = dir;
        this.root = root;
        }


    public boolean isDirectory()
        {
        return fdir;
        }

    public void setDirectory(boolean value)
        {
        fdir = value;
        }

    public boolean isRoot()
        {
        return this.root;
        }

    public String getName()
        {
        return name == null ? "" : name;
        }

    public void setName(String value)
        {
        this.name = value;
        }

    public String getPath()
        {
        return path == null ? "" : path;
        }

    public void setPath(String value)
        {
        this.path = value;
        }

    public FileProxy[] getFiles()
        {
        // Returns the stored array itself when set, so changes to it reach this proxy.
        return files == null ? new FileProxy[0] : files;
        }

    public void setFiles(FileProxy[] values)
        {
        files = values;
        }

    public FileProxy[] getDirectories()
        {
        return dirs == null ? new FileProxy[0] : dirs;
        }

    public void setDirectories(FileProxy[] values)
        {
        dirs = values;
        }

    public boolean getChildrenRetrieved()
        {
        return childrenRetrieved;
        }

    public void setChildrenRetrieved(boolean value)
        {
        childrenRetrieved = value;
        }


    public String getDelimiter()
        {
        return delimiter == null ? "" : delimiter;
        }

    public void setDelimiter(String value)
        {
        if (!lockUpdates)
            this.delimiter = value;
        }

    public int getSkipRows()
        {
        return skipRowsCount;
        }

    public void setSkipRows(int value)
        {
        if (!lockUpdates)
            skipRowsCount = value < 0 ? 0 : value ;
        }

    public boolean isHeaderRowEnabled()
        {
        return headers;
        }

    public void setHeaderRowEnabled(boolean value)
        {
        if (!lockUpdates)
            headers = value;
        }


    public boolean isEnabled()
        {
        return this.enabled;
        }

    public void setEnabled(boolean enabled)
        {
        if (!lockUpdates)
            this.enabled = enabled;
        }


    @Override
    public String toString()
        {
        // Gives getName(), so an unnamed proxy prints as empty text.
        return this.getName();
        }

    
    public boolean getUseDirectorySettings()
        {
        return this.useDirectorySettings;
        }

    public void setUseDirectorySettings(boolean useDirectorySettings)
        {
        if (!lockUpdates)
            this.useDirectorySettings = useDirectorySettings;
        }
    
    public String[] getSampleLines()
        {
        return sample == null ? new String[0] : sample;
        }

    /**
     * Not gated by lockUpdates, unlike the mapping setters above.
     */
    public void setSampleLines(String[] lines)
        {
        sample = lines;
        }    
    
    public void setLockUpdates(boolean value)
        {
        this.lockUpdates = value;
        }

}
