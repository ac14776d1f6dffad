/*
 * Sends one request per call over TLS as an HTTP/1.1 POST whose body is a Java-serialized
 * RequestHeader followed by the parameters, then reads the reply headers and deserializes a
 * Response from the body. processRequest is synchronized and is the only path that uses the shared
 * socket, in and out fields: it connects lazily, and when a socket was already open it allows one
 * reconnect if writing the request line fails. Each I/O failure goes through disconnect, which
 * nulls the socket so the next call reconnects, and is rethrown as a CPException. The socket is
 * also dropped after a reply unless both sides agreed to keep it alive.
 */
package com.brinera.cp.api;

import com.brinera.cp.transport.CPLRequestProcessor;
import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.transport.RequestHeader;
import com.brinera.cp.transport.Response;
import com.brinera.cp.transport.TransportAddress;
import com.brinera.cp.transport.util.GarblerAES;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.SocketFactory;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLConnection extends Connection 
{
	/**
	 * Null before the first connect and after every disconnect; connected() depends on that.
	 */
	private Socket socket;
	/**
	 * Both streams belong to the current socket and are replaced by each connect.
	 */
	private InputStream in;
	private OutputStream out;
	
	SSLConnection(GarblerAES garbler, TransportAddress serverAddress)
	{
		super(garbler, serverAddress);
	}
	
	@Override
	synchronized Serializable processRequest(Session contextSession, int service, 
												int method, Serializable parameters) 
	throws CPException
	{
	    // Requests are refused once a close of this connection has begun.
	    if (closeInProgress)
	        throw new CPException("api.CPException.connectionClosed");

		// A null session skips this check and sends user session id 0 in the header; otherwise the
		// session's server must equal this connection's address by InetSocketAddress equality.
		if (contextSession != null)
		{
			InetSocketAddress sessionServerIp =
					contextSession.getServerAddress().getSocketAddress();
			if (!sessionServerIp.equals(serverAddress.getSocketAddress()))
				throw new IllegalArgumentException(
					"Connection can only process requests of sessions on the same server");
		}
		
		ErrorInfo[] remoteError;
		Response r;
		boolean attemptOneRetry = false;
		// Create request packet
		RequestHeader rh = new RequestHeader(service, method, 
			contextSession == null ? 0 : contextSession.getUserSessionId(), attemptKeepAlive);

		// A socket kept open from an earlier keep-alive reply may have been closed by the server
		// since, so only that case earns the one retry below.
		if (!connected())
			connect();
		else // Socket was connected, allow a reconnect in case server closed the connection
			attemptOneRetry = true;

		try
        {
		    // The whole body is serialized into memory first so its byte count is known before the
		    // Content-Length header is written; 512 is only the starting capacity.
		    ByteArrayOutputStream backend = new ByteArrayOutputStream(512);
		    ObjectOutputStream oos = new ObjectOutputStream(backend);
            // Closing the object stream flushes its internal buffer into backend, so
            // backend.size() covers both objects.
            try {
        		oos.writeObject(rh);
        		oos.writeObject(parameters);
            } finally {
    		    oos.close();
            }

		    Writer writer = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));
		    // The request line is flushed on its own so that a write error on a reused socket
		    // shows up here, before any headers go out, where it can still be retried.
		    try
		    {
		    	writer.write("POST /cpl/ HTTP/1.1\r\n");
		    	writer.flush();
		    }
		    catch (IOException e1)
		    {
		    	// On a fresh socket, or on the second failure, the error falls to the outer
		    	// IOException handler.
		    	if (!attemptOneRetry)
		    		throw e1;
		    	attemptOneRetry = false;
		    	disconnect();
		    	
		        connect();
		        // The old writer wraps the closed socket's stream, so a new one is built over the
		        // new out.
		        writer = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));
		    	writer.write("POST /cpl/ HTTP/1.1\r\n");
		    }
    		if (isKeepAlive())
    			writer.write("Connection: keep-alive\r\n");
    		else
    			writer.write("Connection: close\r\n");
			// The Host value comes from the connected socket's host name and port.
			writer.write("Host: " + socket.getInetAddress().getHostName() + ":" 
			                + socket.getPort() + "\r\n");
			writer.write("Cache-Control: no-cache\r\n");
		    writer.write("User-Agent: Hyperion CPL JS/HTTP1.1 v1.0\r\n");
		    writer.write("Content-Type: application/octet-stream\r\n");
		    // Example: a 300-byte serialized body gives "Content-Length: 300".
		    writer.write("Content-Length: " + Integer.toString(backend.size()) + "\r\n");
		    writer.write("\r\n");
		    // The buffered writer must be flushed before the raw body is written straight to out,
		    // or the body bytes could precede the headers.
		    writer.flush();
		    
		    // write RequestHeader and parameters
		    backend.writeTo(out);
		    backend.flush();
		    out.flush();
        }
        catch (SSLHandshakeException e)
        {
        	// With SSLSocket the handshake runs on the first write, so certificate problems
        	// surface here rather than in connect; the message carries truststore import
        	// instructions.
        	disconnect();
			throw new CPException("You should probably add ./etc/jetty.crt to the JVM truststore " +
				"<JAVA_HOME>lib/security/cacerts by issuing the command\n" +
				" keytool -import -alias jetty -file <path>/jetty.crt -keystore <path>/cacerts\n" +
				" The default password for JVM keystore is 'changeit'", e, new Object[0]);
        }
        catch (IOException e)
        {
        	disconnect();
			throw new CPException(e);
        }

        try
        {
            // The body is read from the same buffered stream as the headers,
            // so bytes already buffered past the header block are not lost
            InputStream bufferedIn = new BufferedInputStream(in);
            // DataInputStream.readLine turns each byte into one char and stops at CR, LF or CRLF;
            // the status line is collected as the first entry and never matches a header name.
            DataInput reader =  new DataInputStream(bufferedIn);
            List<String> headers = new ArrayList<String>();
            while (true)
            {
                String line = reader.readLine();
                // A blank line ends the header block; null means the stream ended first, in which
                // case the headers read so far are used.
                if ((line == null) || (line.length() == 0))
                    break;
                headers.add(line);
            }
            String clHeader = getHeaderField("Content-Length", headers);
            if (clHeader == null)
                throw new IOException("Content-Length header missing");
            // The declared body length is passed along with the same buffered stream the headers
            // came from.
            int cl = Integer.parseInt(clHeader);
            ObjectInputStream ois = CPLRequestProcessor.createObjectInputStream(bufferedIn, cl);
			// Read response back from server
            r = (Response)ois.readObject();
        }
        catch (EOFException e)
        {
        	// End of stream while reading the reply means the server closed without sending a
        	// complete response.
        	disconnect();
			throw new CPException("api.CPException.serverRejectedRequest", e, null);
        }
        catch (IOException e)
        {
        	disconnect();
			throw new CPException(e);
        }
        catch (ClassNotFoundException e)
        {
        	disconnect();
			throw new CPException("");
        }
	    // The socket stays open only when this side asked for keep-alive and the reply allowed it;
	    // otherwise the next request reconnects.
	    if (!attemptKeepAlive || !r.isKeepAlivePermitted())
	    {
	    	disconnect();
	    }

		// Check error status
		remoteError = r.getRemoteError();
		// The remote error is checked after the socket state is settled, so a server-side failure
		// leaves the connection handled exactly as a success would.
		if (remoteError != null)
			throw CPException.createFromErrorInfo(remoteError);

		return r.getResult();
	}
	
    /**
     * Matches "name:" at the start of a line, ignoring case, and returns the trimmed rest of the
     * first matching line, or null if none matches; "content-length: 42" yields "42".
     */
    private String getHeaderField(String header, List<String> headers)
    {
        for (String h : headers)
        {
            if (h.regionMatches(true, 0, header + ":", 0, header.length() + 1))
            {
                return h.substring(header.length() + 1).trim();
            }
        }
        return null;
    }

	/**
	 * True only while a socket from connect is held; disconnect sets it to null.
	 */
	private boolean connected()
	{
		return socket != null && socket.isConnected();
	}
	
	/**
	 * Opens a TLS socket from the JVM default SSL factory; the HTTPS endpoint identification makes
	 * the later handshake check the server certificate against the host.
	 */
	private void connect() throws CPException
	{
		try
        {
			SocketFactory socketFactory = SSLSocketFactory.getDefault();
			
			socket = socketFactory.createSocket(serverAddress.getSocketAddress().getAddress(), serverAddress.getSocketAddress().getPort());
			SSLParameters sslParams = ((SSLSocket) socket).getSSLParameters();
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			((SSLSocket) socket).setSSLParameters(sslParams);
        }
        catch (UnresolvedAddressException e)
        {
        	// disconnect checks each field for null, so it can run before the socket or streams
        	// exist.
        	disconnect();
			throw new CPException("api.CPException.unknownServer", e, null);
        }
        catch (UnsupportedAddressTypeException e)
        {
        	disconnect();
			throw new CPException("api.CPException.unknownServer", e, null);
        }
        catch (IOException e)
        {
        	disconnect();
			throw new CPException(e);
        }
		try
        {
			in = socket.getInputStream();
	    	out = socket.getOutputStream();
        }
        catch (IOException e)
        {
        	disconnect();
			throw new CPException(e);
        }
	}

	/**
	 * Closes the streams and the socket, synchronized on the closing monitor.
	 */
	private void disconnect()
	{
		synchronized (closingMonitor)
        {
        	// Close errors are ignored so that the socket is still nulled and the next request
        	// reconnects.
        	try
            {
        		if (in != null)
        			in.close();
        		if (out != null)
        	    	out.close();
        		if (socket != null)
        	    	socket.close();
            }
            catch (IOException e)
            {
            }
        	// a closed socket still reports isConnected(), so it is dropped
        	socket = null;
        }
	}
	
	/**
	 * Standalone check that bypasses processRequest: over a plain, non-TLS socket it posts a
	 * serialized header and an array of a user name, encrypted bytes and the default locale, then
	 * prints the body size and the first reply line.
	 */
	public static void main(String[] args)
		throws IOException
	{
	    RequestHeader rh = new RequestHeader(1, 1, 0, true);
	    ByteArrayOutputStream backend = new ByteArrayOutputStream(512);
	    ObjectOutputStream oos = new ObjectOutputStream(backend);
		oos.writeObject(rh);
        GarblerAES garbler = new GarblerAES();
        byte[] encrypted = garbler.garbleEncrypt("password");
	    oos.writeObject(new Object[] { "admin", encrypted, 
	    							Locale.getDefault() });
		oos.close();
		
	    SocketFactory socketFactory = SocketFactory.getDefault();
	    Socket socket = socketFactory.createSocket("testhost.example", 10080);
		OutputStream os = socket.getOutputStream();
	    Writer writer = new OutputStreamWriter(os, "ISO-8859-1");
	    writer.write("POST /test HTTP/1.1\r\n");
	    writer.write("User-Agent: Hyperion CPL JS/HTTP1.1 v1.0\r\n");
	    writer.write("Content-Type: application/octet-stream\r\n");
	    writer.write("Content-Length: " + Integer.toString(backend.size()) + "\r\n");
		writer.write("Host: localhost" + ":10080\r\n");
		writer.write("Cache-Control: no-cache\r\n");
		writer.write("Connection: keep-alive\r\n");
	    writer.write("\r\n");
	    writer.flush();
	    backend.writeTo(os);
	    backend.flush();
	    
	    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	    System.out.println(Integer.toString(backend.size()));
	    System.out.println(reader.readLine());
	    socket.close();
    }
}
