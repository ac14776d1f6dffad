package com.brinera.cp.api;

import com.brinera.cp.transport.HttpProtocolFacade;
import com.brinera.cp.transport.IProtocol;
import com.brinera.cp.transport.RequestHeader;
import com.brinera.cp.transport.Response;
import com.brinera.cp.transport.SimpleInetProtocol;
import com.brinera.cp.transport.TransportAddress;
import com.brinera.cp.transport.util.GarblerAES;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Factory for creating connections to Compliance Platform Servers.
 * 
 */
public class ApiInstance {
	
	/**
	 * Maps a protocol name, as written in an hcpp:<name>:// prefix, to its shared protocol
	 * instance; filled once in the static block below.
	 */
	private static HashMap<String, IProtocol> registeredProtocols = new HashMap<String, IProtocol>();
	
	/**
	 * Used when a URL has no protocol prefix or is parsed by the plain host[:port] fallback.
	 */
	private static IProtocol defaultPrototol = new SimpleInetProtocol();
	
	static {
		// Registration goes by getName(), so a second protocol with the same name replaces the
		// first.
		registeredProtocols.put(defaultPrototol.getName(), defaultPrototol);
		IProtocol simpleHttpProtocol = new HttpProtocolFacade();
		registeredProtocols.put(simpleHttpProtocol.getName(), simpleHttpProtocol);
	}
	
	
	private static GarblerAES stringGarbler = new GarblerAES();
	
	private static Pattern pattern = Pattern.compile("^(hcpp:((\\w+){1}:)?//)?([^:]+){1}(:(\\d+){1})?");
	
	/**
	 * Create a connection to the server at the specified address.
	 * 
	 * The method will always succeed and return an open connection but
	 * no connection will be established with the server at this point.
	 * 
	 * The actual network connection will be established only when a session
	 * is created or a message is actually sent over the connection.  
	 * 
	 * @param serverURL The server address, as an Internet socket address - a name or IP address plus an optional port.  Port number may be omitted.
	 * @return A connection, associated with the server. 
	 * @throws CPException Thrown if th specified url does not correspond to a valid socket address
	 */
	public static synchronized Connection createConnection(String serverURL) throws CPException {
		// Parsing happens before anything else, so a bad URL or unknown protocol fails here before
		// any Connection exists.
		ParsedURL data = parseURL(serverURL);
		// The InetSocketAddress constructor throws IllegalArgumentException, not CPException, for
		// a port outside 0..65535.
		return Connection.createConnection(stringGarbler, new TransportAddress(new InetSocketAddress(data.host, data.port), data.protocol));
	}

	/**
	 * Turns a server URL into protocol, host and port. A missing port becomes the protocol's
	 * default port. Throws CPException on null, on an unparsable URL or on an unknown protocol
	 * name.
	 */
	private static ParsedURL parseURL(String url) throws CPException {
		if (url == null)
			throw new CPException("api.CPException.badConnectionURL");
		
		ParsedURL data = new ParsedURL();
		Matcher m = pattern.matcher(url);
		// matches() must consume the whole string; input such as an IPv6 literal or trailing text
		// fails here and falls back to java.net.URL parsing.
		if (!m.matches()) {
			// fall back to parsing it as a plain host[:port] address
			URL urlObject = null;
			try {
				urlObject = new URL("http://" + url);
			} catch (Exception e) {
				throw new CPException("api.CPException.badConnectionURL");
			}
			data.host = urlObject.getHost();
			data.protocol = defaultPrototol;
			// URL.getPort() returns -1 when the address has no port, so the protocol default is
			// used instead.
			data.port = urlObject.getPort();
			if (data.port == -1)
				data.port = data.protocol.getDefaultPort();
		} else {
			if (m.group(3) == null)
				data.protocol = defaultPrototol;
			else 
				if ("https".equals(m.group(3)))
					data.protocol = new IProtocol() {
						
						@Override
						public void activateConnection(SocketChannel channel, Object protocolData)
								throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public void closeTransfer(SocketChannel channel, Object protocolData) {
							throw new UnsupportedOperationException();
						}

						@Override
						public void deactivateConnection(SocketChannel channel, Object protocolData)
								throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public int getDefaultPort() {
							throw new UnsupportedOperationException();
						}

						@Override
						public String getName() {
							return "https";
						}

						@Override
						public Object openTransfer(SocketChannel channel) throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public RequestHeader readHeader(SocketChannel channel, Object protocolData)
								throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public Serializable readParameters(SocketChannel channel, Object protocolData)
								throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public Response readResponse(SocketChannel channel, Object protocolData) throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public void waitForRemoteClose(SocketChannel channel, Object protocolData) {
							throw new UnsupportedOperationException();
						}

						@Override
						public void writeHeader(SocketChannel channel, Object protocolData, RequestHeader rh) throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public void writeParameters(SocketChannel channel, Object protocolData,
								Serializable parameters) throws IOException {
							throw new UnsupportedOperationException();
						}

						@Override
						public void writeResponse(SocketChannel channel, Object protocolData, Response r) throws IOException {
							throw new UnsupportedOperationException();
						}
					};
				else {
					// Any name other than https has to have been registered in the static block,
					// or the URL is rejected.
					data.protocol = registeredProtocols.get(m.group(3));
					if (data.protocol == null)
						throw new CPException("api.CPException.unknownProtocol");
				}
			
			data.host = m.group(4);
			
			// Group 6 holds digits only, but a value too large for an int makes parseInt throw,
			// which is reported as a bad URL.
			if (m.group(6) == null)
				data.port = data.protocol.getDefaultPort();
			else
				try {
					data.port = Integer.parseInt(m.group(6));
				} catch (NumberFormatException e) {
					throw new CPException("api.CPException.badConnectionURL");
				}
		}
		
		return data;
	}
	
	/**
	 * Holds what parseURL produced; protocol and host are never null after a successful parse.
	 */
	private static class ParsedURL {
		IProtocol protocol;
		
		String host;
		
		int port;
	}
	
	/**
	 * Only static factory methods are offered.
	 */
	private ApiInstance() {
		// disallow instantiation
	}
}
