package com.brinera.cp.transport;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Enough HTTP/1.1 support for KeepAlive.
 * 
 * This implementation is quite strict and only works with
 * the declared clients (CPL and BPMA.)
 * 
 *
 */
public class HttpProtocolFacade implements IProtocol
{
	private static final int DEFAULT_PORT = 9080;
	private static final String PROTOCOL_NAME = "http";
	
	private HttpProtocol http;
		
	/**
	 * Tracks any port-specific state of the protocol.
	 *
	 */
	public static class StateData
	{
		/**
		 * Holds per-connection state. It is created in openTransfer and handed back as
		 * protocolData to every other call on that connection.
		 */
		InputStream input;
		OutputStream output;
		Serializable parameters;
		RequestHeader requestHeader;
		HttpRequestProcessor requestProcessor;
		SocketChannel channel;
		private String remoteHost;
		private ByteArrayOutputStream serializationCache; 
		
		StateData(SocketChannel channel) throws IOException
		{
			this.channel = channel;
			output = channel.socket().getOutputStream();
			input = channel.socket().getInputStream();
		}
		
		/**
		 * Provide the value for the 'Host' header field: the
		 * remote host name, followed by the port unless it is 80.
		 * 
		 * @return
		 */
		String getRemoteHost()
		{
			if (remoteHost == null)
			{
				// getHostName may do a reverse lookup, so the result is cached per connection.
				// Port 9080 gives "name:9080"; port 80 gives just "name".
				String host = channel.socket().getInetAddress().getHostName();
				int port;
				if ((port = channel.socket().getPort()) != 80)
					host += ":" + Integer.toString(port);
				remoteHost = host;
			}
			return remoteHost;
		}

		/**
		 * Provide a buffer for holding objects serialized to be
		 * placed into output stream. 
		 * 
		 * @return
		 */
		ByteArrayOutputStream provideSerializationCache()
		{
			// One buffer is reused per connection. reset keeps the grown capacity but discards
			// earlier contents, so a returned buffer is valid only until the next call.
			if (serializationCache == null)
				serializationCache = new ByteArrayOutputStream(512);
			else
				serializationCache.reset();
			return serializationCache;
		}
	}
	
	public HttpProtocolFacade()
	{
		http = new HttpProtocol(); 
		// Registration order sets matching priority in readHeader.
		registerRequestProcessor(new CPLRequestProcessor());
		registerRequestProcessor(new BpmaRequestProcessor());
	}
	
	/**
	 * Place the connection into the blocking mode and
	 * create its state data.
	 */
	public Object openTransfer(SocketChannel ch) throws IOException
	{
		http.openTransfer(ch);
		return new StateData(ch);
	}

	/**
	 * Nothing to do.
	 */
	public void closeTransfer(SocketChannel ch, Object protocolData)
	{
		http.closeTransfer(ch);
	}

	/**
	 * Fiddle with the stream to make NIO happy.
	 */
	public void activateConnection(SocketChannel ch, Object protocolData) throws IOException
	{
		http.activateConnection(ch);
	}

	/**
	 * Fiddle with the stream to make NIO happy.
	 */
	public void deactivateConnection(SocketChannel ch, Object protocolData) throws IOException
	{
		http.deactivateConnection(ch);
	}
	
	private List<HttpRequestProcessor> requestProcessors = new ArrayList<HttpRequestProcessor>();
	/**
	 * Register request processors here. 
	 */
	public void registerRequestProcessor(HttpRequestProcessor proc)
	{
		requestProcessors.add(proc);
	}
	
	/**
	 * Parse the request and wire it to the first request
	 * processor that matches it.
	 */
	public RequestHeader readHeader(SocketChannel ch, Object protocolData) throws IOException
	{
		// Consumes the request line and headers only. The body is left on the stream for the
		// processor.
		HttpProtocol.HttpRequest re = http.receiveHttpRequest(ch);
		StateData data = (StateData) protocolData;
		
		String httpVersion = re.getHttpVersion();
		// Only the exact string "HTTP/1.1" is accepted. A missing start line yields null and is
		// rejected too.
		if (httpVersion == null || !httpVersion.equals("HTTP/1.1"))
		{
			throw new IOException("Bad request: " + re);
		}
		
		// process request
		for (HttpRequestProcessor requestProcessor : requestProcessors)
		{
			if (requestProcessor.match(re))
			{
				// Set before processRequest so that writeResponse uses the same processor. It is
				// cleared on no match so a processor from an earlier request is not reused.
				data.requestProcessor = requestProcessor;
				requestProcessor.processRequest(re, data);
				return data.requestHeader;
			}
		}
		data.requestProcessor = null;
		throw new IOException("Request doesn't match any of the request processors " + re);
	}

	/**
	 * The header is only stored here; it is written out
	 * together with the parameters.
	 */
	public void writeHeader(SocketChannel ch, Object protocolData, RequestHeader rh) throws IOException
	{
		StateData data = (StateData) protocolData;
		// Must run before writeParameters, which reads requestHeader.
		data.requestHeader = rh;
	}

	/**
	 * Deserialized parameters are cached in the protocol handler.
	 */
	public Serializable readParameters(SocketChannel ch, Object protocolData) throws IOException
	{
		StateData data = (StateData) protocolData;
		
		Serializable p = data.parameters;
		// One-shot: a second read returns null rather than the previous request's parameters.
		data.parameters = null;
		return p;
	}

	/**
	 * Serialize the stored header with the parameters and
	 * send them as an HTTP/1.1 POST request.
	 */
	public void writeParameters(SocketChannel ch, Object protocolData, Serializable parameters) throws IOException
	{
		StateData data = (StateData) protocolData;
		// The whole body is serialized first because Content-Length must be known before any
		// header is sent. The header and the parameters share one object stream and must be read
		// back in that order.
		ByteArrayOutputStream backend = data.provideSerializationCache();
		// start parameter write
		ObjectOutputStream oos = new ObjectOutputStream(backend);
		try
		{
		oos.writeObject(data.requestHeader);
		oos.writeObject(parameters);
		}
		finally
		{
			// Closing flushes the object stream's buffered block data, so backend.size() is read
			// only afterwards.
			oos.close();
		}

		// handle the real cheap and dirty way
		Writer writer =  new BufferedWriter(new OutputStreamWriter(data.output, "ISO-8859-1"));

		writer.write(HttpProtocol.METHOD_POST + " /cpl/ HTTP/1.1\r\n");
		writeHeaderField(writer, "Host", data.getRemoteHost());
		writeHeaderField(writer, "Cache-Control", "no-cache");
		writeHeaderField(writer, HttpProtocol.RHF_CONNECTION, data.requestHeader.isKeepAliveRequested() ? 
				HttpProtocol.RHF_CONNECTION_KEEP : HttpProtocol.RHF_CONNECTION_CLOSE);
		writeHeaderField(writer, HttpProtocol.RHF_USER_AGENT, "Example CPL JS/HTTP1.1 v1.0");
		writeHeaderField(writer, HttpProtocol.RHF_CONTENT_TYPE, "application/octet-stream");
		// For example, if the header and parameters serialize to 1234 bytes, this writes
		// "Content-Length: 1234".
		writeHeaderField(writer, HttpProtocol.RHF_CONTENT_LENGTH, Integer.toString(backend.size()));
		writer.write("\r\n");
		// Flushing here makes the header bytes reach the socket before the body written directly
		// below.
		writer.flush();
		backend.writeTo(data.output);
		data.output.flush();
	}
	
	private static void writeHeaderField(Writer w, String field, String value) throws IOException
	{
		w.write(field+": "+value+"\r\n");
	}

	/**
	 * Read the server response and whether the server
	 * permits the connection to be kept alive.
	 */
	public Response readResponse(SocketChannel ch, Object protocolData) throws IOException
	{
		HttpProtocol.HttpResponse er = http.readHttpServerResponse(ch);
		if (er.getStatusCode() != HttpProtocol.HTTP_OK)
			throw new IOException("Bad response: " + er);
		// Content-Length is passed as is, so -1 when it is missing or not numeric.
		ObjectInputStream ois = CPLRequestProcessor.createObjectInputStream(er.getInputStream(), er.getHeaderFieldInt(HttpProtocol.RHF_CONTENT_LENGTH));
		try 
		{
			Response r = null;
			try
			{
				r = (Response) ois.readObject();
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException("Unexpected class on the wire");
			}
			catch (ClassCastException e)
			{
				// A wrong object type is reported as the same IOException as an unknown class.
				throw new IOException("Unexpected class on the wire");
			}
			
			// see if keep-alive has been offered
			String connectionHeader = er.getHeaderField(HttpProtocol.RHF_CONNECTION);
			// Only exactly "keep-alive" or "close" (case-sensitive) is accepted. A missing
			// Connection field throws.
			if (HttpProtocol.RHF_CONNECTION_KEEP.equals(connectionHeader))
				r.setKeepAlivePermitted(true);
			else if (HttpProtocol.RHF_CONNECTION_CLOSE.equals(connectionHeader))
				r.setKeepAlivePermitted(false);
			else
				throw new IOException("Header error: bad connection field: "+connectionHeader);
			
			return r;
		}
		finally
		{
			ois.close();
		}
	}

	/**
	 * Use the registered request processor. 
	 */
	public void writeResponse(SocketChannel ch, Object protocolData, Response r) throws IOException
	{
		StateData data = (StateData) protocolData;
		// Requires a prior matching readHeader on this connection; otherwise requestProcessor is
		// null.
		data.requestProcessor.writeResponse(data, r);
	}

	/**
	 * Do the HTTP wait.
	 */
	public void waitForRemoteClose(SocketChannel ch, Object protocolData)
	{
		http.waitForRemoteClose(ch);
	}

	public int getDefaultPort()
	{
		return DEFAULT_PORT;
	}
	public String getName()
	{
		return PROTOCOL_NAME;
	}
}
