package com.brinera.cp.clients.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A location proxy that wraps Commons Net FTP access.
 */

public class FTPLocationProxy extends LocationProxy
{
  /**
   * The number of rows to return in a sample when using getSampleFor().
   */
  private static final int SAMPLE_SIZE = 20;
  
  /**
   * The Apache FTP client.
   */
  private FTPClient ftp = null;
  
  /**
   * Create a Location proxy for connecting to FTP sites.
   */
  public FTPLocationProxy()
  {
    // Marks this proxy as serving locations whose URI scheme is ftp.
    super.setURIPrefix("ftp");
  }
  
	/**
	 * @see LocationProxy#connect()
	 */
  @Override
  public void connect() throws LocationProxyException
  {
  }
		
	/**
	 * @see LocationProxy#login()
	 */
  @Override
  public void login() throws LocationProxyException
  {
    // Any client from an earlier login is disconnected and dropped first, so repeated logins never
    // leave an open socket behind.
    releaseClient();

    ftp = new FTPClient();
    try
    {
      ftp.connect(getHost());
          // After connection attempt, you should check the reply code to verify
          // success.
      int reply = ftp.getReplyCode();
      // A connected socket is not enough; the server greeting must be a positive completion code
      // before the credentials are sent.
      if (!FTPReply.isPositiveCompletion(reply))
      {
        // Disconnect before throwing so the failed client does not keep the socket open.
        ftp.disconnect();
        throw new LocationProxyException("");
      }
      // The boolean result of the login is checked, so a rejected login disconnects and throws.
      if (!ftp.login(getUserName(), getPassword()))
      {
        ftp.disconnect();
        throw new LocationProxyException("");
      }
    }
    catch (SocketException e)
    {
      throw new LocationProxyException(e);
    }
    catch (IOException e)
    {
      throw new LocationProxyException(e);
    }
  }

	/**
	 * @see LocationProxy#disconnect()
	 */
  @Override
  public void disconnect() throws LocationProxyException
  {
    if(ftp == null)
    {
      return;
    }
    
    try
    {
      if(ftp.isConnected())
      {
        ftp.disconnect();
      }
    }
    catch (IOException e)
    {
      throw new LocationProxyException("", e);
    }
  }

	/**
	 * @see LocationProxy#getDirectoriesFor(java.lang.String)
	 */
  @Override
  public FileProxy[] getDirectoriesFor(String path)
    throws LocationProxyException
  {
    FileProxy[] candidates = getChildrenFor(path);
    ArrayList<FileProxy> results = new ArrayList<FileProxy>(candidates.length);
    
    for(FileProxy proxy : candidates)
    {
      if(proxy.isDirectory())
      {
        results.add(proxy);
      }
    }
    
    return results.toArray(new FileProxy[0]);
  }

	/**
	 * @see LocationProxy#getFilesFor(java.lang.String)
	 */
  @Override
  public FileProxy[] getFilesFor(String path) throws LocationProxyException
  {
    FileProxy[] candidates = getChildrenFor(path);
    ArrayList<FileProxy> results = new ArrayList<FileProxy>(candidates.length);
    
    for(FileProxy proxy : candidates)
    {
      if(!proxy.isDirectory())
      {
        results.add(proxy);
      }
    }
    
    return results.toArray(new FileProxy[0]);
  }

	/**
	 * @see LocationProxy#getChildrenFor(java.lang.String)
	 */
  @Override
  public FileProxy[] getChildrenFor(String path)
    throws LocationProxyException
  {
    // Before login there is no client, and an empty listing is returned rather than an error.
    if(ftp == null)
    {
      return new FileProxy[0];
    }
    
    try
    {
      FTPFile[] files;

      // The listing is taken from the working directory, so it changes the server-side current
      // directory as a side effect.
      if(!ftp.changeWorkingDirectory(path) && path.length() > 0)
      {
        throw new LocationProxyException("");
      }
      files = ftp.listFiles();

      // All of the file paths need to be appended to whatever was passed
      // in as the parent path.
      // But, if they ask for the root directory, they get an extra '/',
      // which we need to strip.
      String newPath = path;
      // Children are joined to the requested path, for example "/pub" and "x" give "/pub/x", while
      // the root "/" gives "/x" rather than "//x".
      if(!path.equals("/"))
      {
        newPath += "/";
      }

      ArrayList<FileProxy> results = new ArrayList<FileProxy>(0);
      FileProxy proxy;
      for(FTPFile file : files)
      {
        proxy = new FileProxy(
          file.getName(),
          newPath + file.getName(),
          file.isDirectory(),
          false);
        results.add(proxy);
      }

      return results.toArray(new FileProxy[0]);
    }
    catch (IOException e)
    {
      throw new LocationProxyException("", e);
    }
  }

	/**
	 * @see LocationProxy#getSampleFor(FileProxy, int, boolean)
	 */
  @Override
  public String[] getSampleFor(
    FileProxy fileProxy,
    int rowsToSkip,
    boolean headerRow)
    throws LocationProxyException
  {
    return getSampleForImpl(fileProxy, rowsToSkip, headerRow, SAMPLE_SIZE);
  }

	/**
	 * Return the first row of a file.
	 */
  public String getOneSampleLine(
    FileProxy fileProxy,
    int rowsToSkip,
    boolean headerRow)
    throws LocationProxyException
  {
    // With headerRow set, element 0 is the header line, not the first data row.
    String[] sampArray = getSampleForImpl(fileProxy, rowsToSkip, headerRow, 1);
    return sampArray[0];
  }
  
	/**
	 * Read up to <code>sampleSize</code> rows of the file, after skipping
	 * <code>rowsToSkip</code> rows and optionally reading a header row.
	 * @see #getSampleFor(FileProxy, int, boolean)
	 */
  public String[] getSampleForImpl(
    FileProxy fileProxy,
    int rowsToSkip,
    boolean headerRow,
    int sampleSize)
    throws LocationProxyException
  {
    ArrayList<String> results = new ArrayList<String>(0);
    
    // When there is no live connection, an empty array is returned.
    if (ftp != null && ftp.isConnected())
    {
      InputStream is = null;
      InputStreamReader isr = null;
      LineNumberReader reader = null;
      
      try
      {
        is = ftp.retrieveFileStream(fileProxy.getPath());
        if(is == null)
        {
          throw new LocationProxyException("");
        }
        isr = new InputStreamReader(is);
        reader = new LineNumberReader(isr);
        
        int         i;
        
        // Skipped rows are read and discarded before the header, so the header is the line just
        // after them.
        for(i = 0; i < rowsToSkip; i++)
        {
          reader.readLine();
        }
          
        if(headerRow)
        {
          String header = reader.readLine();
          results.add(header);
        }
          
        for(i = 0; i < sampleSize; i++)
        {
          // At end of file readLine yields null, so a short file leaves null entries at the end of
          // the result.
          results.add(reader.readLine());
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(is != null)
        {
          try
          {
            is.close();
            // The transfer must be finished with completePendingCommand after the stream is
            // closed, or the next FTP command on this client sees the pending reply.
            ftp.completePendingCommand();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    
    return results.toArray(new String[0]);
  }
  
  /**
   * Release this object's hold on the FTP client, if necessary.
   */
  private void releaseClient()
  {
    if(ftp != null)
    {
      if(ftp.isConnected())
      {
        // Errors on disconnect are ignored because the client is dropped either way.
        try{ftp.disconnect();}catch(IOException e){}
      }
      ftp = null;
    }
  }

	/**
	 * @see LocationProxy#isConnected()
	 */
  @Override
  public boolean isConnected()
  {
    return ftp != null && ftp.isConnected();
  }
}
