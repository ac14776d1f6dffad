/*
 * Implements LocationProxy over FTP with the Apache Commons Net client. login() opens a fresh
 * connection and signs in, the listing methods change the server's working directory and wrap each
 * entry as a FileProxy, and the sample methods stream a file's first lines as text. All of these
 * share one FTPClient field, so login() must succeed first; without a client, getChildrenFor and
 * getSampleFor return empty arrays. Read errors while sampling are printed and leave a partial
 * result; other failures surface as LocationProxyException.
 */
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

public class FTPLocationProxy extends LocationProxy
{   
    /**
     * Number of data lines getSampleFor reads after skipped rows and any header, so a header
     * request gives 21 entries.
     */
    private final static int SAMPLE_SIZE = 20;
    
    private FTPClient ftp = null;
    
    
    public FTPLocationProxy()
        {
        super();
        super.setURIPrefix( "ftp" );
        }


    /**
     * Does nothing, because login() makes the connection itself.
     */
    @Override
    public void connect() throws LocationProxyException
        {
        }

    @Override
    public void login() throws LocationProxyException
        {
        // Closes and discards any earlier client so each login starts from a new session.
        releaseClient();
        
        ftp = new FTPClient();
        
        try
            {
            ftp.connect( getHost() );
            // A connect reply outside the 2xx range means the server refused the session, so the
            // connection is closed before failing.
            int reply = ftp.getReplyCode();
            if ( !FTPReply.isPositiveCompletion( reply ) )
                {
                ftp.disconnect();
                throw new LocationProxyException( "" );
                }

            // A rejected user or password ends the session and fails the login.
            if ( !ftp.login( getUserName(), getPassword() ) )
                {
                ftp.disconnect();
                throw new LocationProxyException( "" );
                }
            }
        catch ( SocketException e )
            {
            throw new LocationProxyException( e );
            }
        catch ( IOException e )
            {
            throw new LocationProxyException( e );
            }
        }

    @Override
    public void disconnect() throws LocationProxyException
        {
        // There is nothing to close before the first login; the client is kept afterwards, so a
        // later login replaces it.
        if ( ftp == null )
            return;
        
        try
            {
            if ( ftp.isConnected() )
                ftp.disconnect();
            }
        catch ( IOException e )
            {
            throw new LocationProxyException( "", e );
            }
        }

    @Override
    public FileProxy[] getDirectoriesFor( String path ) throws LocationProxyException
        {
        // Filters the full listing, so this also changes the server's working directory to path.
        FileProxy[] candidates = getChildrenFor( path );
        ArrayList<FileProxy> results = new ArrayList<FileProxy>( candidates.length );
        for ( FileProxy proxy : candidates )
            {
            if ( proxy.isDirectory() )
                results.add( proxy );
            }
        
        return results.toArray( new FileProxy[0] );
        }

    @Override
    public FileProxy[] getFilesFor( String path ) throws LocationProxyException
        {
        FileProxy[] candidates = getChildrenFor( path );
        ArrayList<FileProxy> results = new ArrayList<FileProxy>( candidates.length );
        for ( FileProxy proxy : candidates )
            {
            if ( !proxy.isDirectory() )
                results.add( proxy );
            }
        
        return results.toArray( new FileProxy[0] );
        }

    @Override
    public FileProxy[] getChildrenFor( String path ) throws LocationProxyException
        {
        // Before login there is no client, so the listing is empty rather than an error.
        if ( ftp == null )
            return new FileProxy[0];
        
        try
            {
            // Lists the working directory, so a failed change to a named directory is an error; an
            // empty path lists the current directory.
            if ( !ftp.changeWorkingDirectory( path ) && path.length() > 0 )
                throw new LocationProxyException( "" );
            FTPFile[] files = ftp.listFiles();
            
            String newPath = path;
            if ( !path.equals( "/" ) )
                newPath += "/";
            
            ArrayList<FileProxy> results = new ArrayList<FileProxy>( 0 );
            for ( FTPFile file : files )
                {
                FileProxy proxy = new FileProxy( file.getName(), newPath + file.getName(), file.isDirectory(), false );
                results.add( proxy );
                }
            
            return results.toArray( new FileProxy[0] );
            }
        catch ( IOException e )
            {
            throw new LocationProxyException( "", e );
            }
        }

    
    @Override
    public String[] getSampleFor( FileProxy fileProxy, int rowsToSkip, boolean headerRow ) throws LocationProxyException
        {
        return getSampleForImpl(fileProxy, rowsToSkip, headerRow, SAMPLE_SIZE);
        }
        
    
    /**
     * Reads one line after the skipped rows; with headerRow true, element 0 is the header line,
     * otherwise it is the first data line.
     */
    public String getOneSampleLine(FileProxy fileProxy, int rowsToSkip, boolean headerRow) 
    		throws LocationProxyException {
    	
    	String[] sampArray = getSampleForImpl(fileProxy, rowsToSkip, headerRow, 1);
    	return sampArray[0];
    }
    
    public String[] getSampleForImpl(FileProxy fileProxy, int rowsToSkip, 
    								boolean headerRow, int sampleSize) 
    		throws LocationProxyException {
    	
        ArrayList<String> results = new ArrayList<String>(0);

        if (ftp != null && ftp.isConnected()) {
			InputStream is = null;
			InputStreamReader isr = null;
			LineNumberReader reader = null;
        	try {
        		is = ftp.retrieveFileStream(fileProxy.getPath());
        		if (is == null)
        			throw new LocationProxyException("");
        		isr = new InputStreamReader(is);
        		reader = new LineNumberReader(isr);

        		for (int i = 0; i < rowsToSkip; ++i)
        			reader.readLine(); //ignore rows

        		if (headerRow) {
        			String header = reader.readLine();
        			results.add(header);
        		}

        		// a file shorter than the sample yields null lines here
        		for (int i = 0; i < sampleSize; ++i) {
            		results.add(reader.readLine());          			
        		}
        		
        	}
    	    catch (IOException e) {
    	            // Read errors are only printed, so the lines read before the failure are still
    	            // returned.
    	            e.printStackTrace();
    	            
    	    }
    	    finally {
    			try {
    				// Each close is guarded on its own so one failure does not skip the rest.
    				if (reader != null)
    					reader.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			try {
    				if (isr != null)
    					isr.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    	        try {
    	            if (is != null)
    	                is.close();
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	        }
    			try {
    				// After the stream is closed, completePendingCommand reads the server's reply
    				// to the transfer so the client can issue further commands; it is skipped when
    				// no stream was opened.
    				if (is != null)
    					ftp.completePendingCommand();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
       
        return results.toArray(new String[0]);    
        
    	}
        
    


	private void releaseClient()
        {
        // Disconnect errors are ignored here, and the field is cleared either way, so the next
        // login builds a new client.
        if ( ftp != null )
            {
            if ( ftp.isConnected() )
                {
                try
                    {
                    ftp.disconnect();
                    }
                catch ( IOException e )
                    {
                    }
                }
            ftp = null;
            }
        }


	@Override
	public boolean isConnected() {
		// Needs both a client and a live connection, so this is false before login and after
		// disconnect.
		return ftp != null && ftp.isConnected();
		}
    }
