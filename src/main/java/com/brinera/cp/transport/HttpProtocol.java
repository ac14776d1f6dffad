package com.brinera.cp.transport;

import java.io.BufferedWriter;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Supports HTTP/1.1 communication, both the client and
 * the server side.
 * 
 *
 */
public class HttpProtocol
{
	public static final String RHF_CONTENT_LENGTH = "Content-Length";
	public static final String RHF_CONTENT_TYPE = "Content-Type";
	public static final String RHF_CONNECTION = "Connection";
	public static final String RHF_CONNECTION_KEEP = "keep-alive";
	public static final String RHF_CONNECTION_CLOSE = "close";
	public static final String RHF_USER_AGENT = "User-Agent";
	
	public static final String METHOD_POST = "POST";
	
	public static final String GOOD_RESPONSE = "HTTP/1.1 200 OK";
	public static final int HTTP_OK = 200;
	
	/**
	 * Perform any necessary configuration before the data transfer phase starts.
	 * 
	 * @param ch
	 * @throws IOException 
	 */
	public void openTransfer(SocketChannel ch) throws IOException
	{
		// Blocking mode is required because the socket's InputStream and OutputStream, which do
		// all parsing and writing here, throw IllegalBlockingModeException on a non-blocking
		// channel.
		ch.configureBlocking(true);
	}
	/**
	 * Cleanup any necessary configuration when the data transfer phase ends.
	 * 
	 * @param ch
	 */
	public void closeTransfer(SocketChannel ch)
	{
	}
	
	/**
	 * Place the connection into the blocking mode while it is in use.
	 * 
	 * @param ch
	 * @throws IOException 
	 */
	public void activateConnection(SocketChannel ch) throws IOException
	{
		ch.configureBlocking(true);
	}
	/**
	 * Place the connection into the passive state while it isn't used by any
	 * part of application.
	 *  
	 * @param ch
	 * @throws IOException 
	 */
	public void deactivateConnection(SocketChannel ch) throws IOException
	{
		// While idle, the channel is non-blocking, so any stream access fails until
		// activateConnection is called again.
		ch.configureBlocking(false);
	}
	
	/**
	 * Supports the graceful connection close.
	 * 
	 * @param ch
	 */
	public void waitForRemoteClose(SocketChannel ch)
	{
		// Reads and discards bytes until the peer closes (read returns -1), so this blocks for as
		// long as the peer keeps the connection open. An IOException also ends the wait.
		try 
		{
			while (ch.socket().getInputStream().read() != -1);
		}
		catch (IOException e)
		{
			// the connection is gone either way
		}
	}
	
	
	/************************************************
	 * 
	 *  R E Q U E S T   P R O C E S S I N G
	 * 
	 ************************************************/
	
	
	/**
	 * Server-side HTTP parser.
	 * 
	 * @param channel
	 * @return
	 * @throws IOException
	 */
	public HttpRequest receiveHttpRequest(SocketChannel channel) throws IOException
	{
		return new HttpRequest(channel);
	}

	/**
	 * A holder for all HTTP stuff, both in the request and in the response.
	 */
	private static class HttpCommon
	{
		protected SocketChannel channel;
		private List<String> headers;
		
		private HttpCommon(SocketChannel channel) throws IOException
		{
			this.channel = channel;
		}
		
		/**
		 * Reads lines up to the first empty line or end of stream. The unbuffered DataInputStream
		 * stops right after that blank line, so the body stays on the socket stream that
		 * getInputStream returns. Element 0 is the request or status line, not a header field.
		 */
		protected void parseHeaders(DataInput reader) throws IOException
		{
			headers = new ArrayList<String>();
			
			String line;
			
			while ((line = reader.readLine()) != null)
			{
				if (line.length() == 0)
					break;
				headers.add(line);
			}
		}
		
		public InputStream getInputStream() throws IOException
		{
			return channel.socket().getInputStream();
		}
		
		/**
		 * Case-sensitive prefix match on "Name:", and the first match wins. For example,
		 * "Content-Length: 42" gives "42". Returns null when absent.
		 */
		public String getHeaderField(String header)
		{
			for (String h : headers)
			{
				if (h.startsWith(header+":"))
				{
					return h.substring(header.length()+1).trim();
				}
			}
			return null;
		}
		
		/**
		 * Returns -1 both when the field is missing and when it is not a number.
		 */
		public int getHeaderFieldInt(String header)
		{
			String h = getHeaderField(header);
			if (h != null)
			{
				try
				{
					return Integer.parseInt(h.trim());
				}
				catch (NumberFormatException e)
				{
					return -1;
				}
			}
			return -1;
		}

		public String getHeader(int header)
		{
			if (header >= headers.size())
				return null;
			return headers.get(header);
		}

		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			for (String header : headers)
				sb.append(header+"\n");
			return sb.toString();
		}
	}
	
	/**
	 * The HTTP request container.
	 */
	public static class HttpRequest extends HttpCommon
	{
		private String uri;
		
		private HttpRequest(SocketChannel channel) throws IOException
		{
			super(channel);
			parseHeaders( new DataInputStream(channel.socket().getInputStream()));
		}
		
		/**
		 * The start line must split on single spaces into exactly three parts, otherwise this
		 * throws. For example, "POST /cpl/ HTTP/1.1" gives "POST". Returns null only when no line
		 * was read.
		 */
		public String getMethod() throws IOException	
		{
			String headerZero = getHeader(0);
			if (headerZero == null)
				return null;
			String[] headerZeroAr = headerZero.split(" ");
			if (headerZeroAr.length != 3)
				throw new IOException("Bad request " + this);
			return headerZeroAr[0];
		}
		
		/**
		 * Unlike getMethod and getHttpVersion, this throws when there is no start line. The parsed
		 * value is cached after the first call.
		 */
		public String getUri() throws IOException
		{
			if (uri == null)
			{
				String headerZero = getHeader(0);
				if (headerZero == null)
					throw new IOException("Bad request " + this);
				String[] headerZeroAr = headerZero.split(" ");
				if (headerZeroAr.length != 3)
					throw new IOException("Bad request " + this);
				uri = headerZeroAr[1];
			}
			return uri;
		}

		public String getHttpVersion() throws IOException
		{
			String headerZero = getHeader(0);
			if (headerZero == null)
				return null;
			String[] headerZeroAr = headerZero.split(" ");
			if (headerZeroAr.length != 3)
				throw new IOException("Bad request " + this);
			return headerZeroAr[2];
		}
	}
	
	/**
	 * HTTP response holder. Provides printing capabilities for
	 * server-side HTTP handlers.
	 *
	 */
	public static class HttpResponse extends HttpCommon
	{
		private Writer writer;
		private OutputStream os;
		
		/**
		 * Nothing is read from the channel, so the header list stays unset.
		 */
		private HttpResponse(SocketChannel channel) throws IOException
		{
			super(channel);
		}
		
		private HttpResponse(SocketChannel channel, boolean client) throws IOException
		{
			super(channel);
			// Client side: the status line and headers are consumed before the caller reads the
			// body.
			if (client)
			{
				parseHeaders( new DataInputStream(channel.socket().getInputStream()));
			}
		}
		
		public Writer getWriter() throws IOException
		{
			// The writer is created once and reused, so the status line and header fields share
			// one buffer. It must be flushed before anything is written through getOutputStream,
			// or the body would precede the headers.
			if (writer == null)
			{
				// HTTP header text is Latin-1
				writer = new BufferedWriter(new OutputStreamWriter(channel.socket().getOutputStream(), "ISO-8859-1"));
			}
			return writer;
		}
		
		public void writeHeader(String field, String value) throws IOException
		{
			getWriter().write(field+": "+value+"\r\n");
		}

		public int getStatusCode() throws IOException
		{
			int statusCode = -1;
			String statusLine = getHeader(0);
			if (statusLine != null)
			{
				// A reason phrase containing spaces, such as "404 Not Found", splits into four
				// parts and throws. Returns -1 when there is no status line or the code is
				// non-numeric.
				String[] s = statusLine.split(" ");
				if (s.length != 3)
					throw new IOException("Bad response " + this);
				try
				{
					statusCode = Integer.parseInt(s[1]);
				}
				catch (NumberFormatException e)
				{
					// only reported as -1
				}
			}
			return statusCode;
		}

		public OutputStream getOutputStream() throws IOException
		{
			if (os == null)
				os = channel.socket().getOutputStream();
			return os;
		}
	}
	
	/**
	 * Builds a successful response.
	 * 
	 * @param ch
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse constructGoodHttpResponse(SocketChannel ch) throws IOException
	{
		HttpResponse result = new HttpResponse(ch);
		// Writes only the status line. The caller adds header fields, the blank line and the body,
		// then flushes.
		result.getWriter().write(GOOD_RESPONSE+"\r\n");
		return result;
	}

	/**
	 * Builds an error response.
	 * 
	 * @param ch
	 * @param errorCode 
	 * @param errorDesc
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse constructErrorHttpResponse(SocketChannel ch, int errorCode, String errorDesc) throws IOException
	{
		HttpResponse result = new HttpResponse(ch);
		// For example, 404 with "NotFound" gives "HTTP/1.1 404 NotFound".
		result.getWriter().write("HTTP/1.1 " + errorCode + " " + errorDesc+"\r\n");
		return result;
	}

	/**
	 * Client-side HTTP response parser. 
	 * 
	 * @param ch
	 * @return
	 * @throws IOException 
	 */
	public HttpProtocol.HttpResponse readHttpServerResponse(SocketChannel ch) throws IOException
	{
		return new HttpResponse(ch, true);
	}
}
