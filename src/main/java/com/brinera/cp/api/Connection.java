package com.brinera.cp.api;

import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.transport.IProtocol;
import com.brinera.cp.transport.RequestHeader;
import com.brinera.cp.transport.Response;
import com.brinera.cp.transport.TransportAddress;
import com.brinera.cp.transport.util.GarblerAES;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.Locale;

/**
 * Holds a connection to the server.
 * 
 */
public class Connection {
	
		/**
		 * The socket address of  the server.
		 */
		protected TransportAddress serverAddress;

		/**
		 * We should attempt to use keep-alive.
		 */
		protected boolean attemptKeepAlive = true;
		
		/**
		 * The object associated to the channel by the protocol will be stored here. 
		 */
		private Object protocolData;
		
		/**
		 * NIO channel for reading and writing data to the socket.
		 */
		private SocketChannel channel;
		
		/**
		 * Set to true when a close request has been made.
		 */
		protected boolean closeInProgress = false;
		
		/**
		 * Lock guarding closing and disconnecting the connection.
		 */
		protected int[] closingMonitor = new int[0];
		
		/**
		 * Used to encrypt the password before it is sent.
		 */
		protected GarblerAES garbler;
		
		/**
		 * Creates a connection to the specified server; no network connection is opened yet.
		 * @param garbler
		 * 				- used to encrypt passwords
		 * @param serverAddress
		 * 				- the address of the server
		 */
		protected Connection(GarblerAES garbler, TransportAddress serverAddress) {
			// The network channel is opened later, on the first request.
			this.garbler = garbler;
			this.serverAddress = serverAddress;
		}

		/**
		 * Get whether or not this connection is in the keep-alive mode.
		 * @return true if the connection attempts to use keep-alive
		 */
		public synchronized boolean isKeepAlive() {
			return attemptKeepAlive;
		}
		
		/**
		 * Set the keep-alive mode to a specified value.
		 * @param keepAlive
		 * 				- if true, the connection will try to reuse the network connection for subsequent requests, if false connections will be closed after each request.
		 */
		public synchronized void setKeepAlive(boolean keepAlive) {
			// Turning keep-alive off drops any open channel now. Turning it on only takes effect
			// on the next request.
			if (attemptKeepAlive == keepAlive)
				return;
			if (attemptKeepAlive) {
				// closing an active keep-alive connection
				attemptKeepAlive = false;
				disconnect();
			} else
				attemptKeepAlive = true;
		}

		/**
		 * Close the connection to the server.
		 * 
		 * No session on this connection must be active when this operation is invoked.
		 * 
		 */
		public void close() {
			// closingMonitor is not the Connection's own lock, so close can run while another
			// thread is blocked inside a synchronized processRequest. Its disconnect then breaks
			// that request's I/O.
			synchronized(closingMonitor) {
				if (closeInProgress)
					return; // threads waiting in processRequest() will fail anyway
				closeInProgress = true;
				disconnect();
			}
		}

		/**
		 * Signal to the server that valid user and password have been provided and an open session is now associated to this connection.
		 * 
		 * If successful, invoking this method will open a session on the server.  The {@link Session} instance returned as a result
		 * should be the only means to access the session for as long as it is active.
		 * 
		 * 
		 * @param user
		 * 			-  the username
		 * @param password
		 * 			The password.  It is encrypted before being sent and is never
		 * sent in the clear over the wire.
		 * 
		 * @return
		 * 			A session on the server to be used by this connection.
		 * 
		 * @throws CPException
		 */
		public Session createSession(String user, String password) throws CPException {
			// The password goes over the wire only as garbleEncrypt output. Service 1, method 1 is
			// the user/password login, and it returns the user session id.
			if (user != null && password != null) {
				byte[] encrypted = garbler.garbleEncrypt(password);
				Integer userId = (Integer)processRequest(null, 1, 1, new Object[] {user, encrypted, Locale.getDefault()});
				return new Session(serverAddress, userId);
			}
			else
				throw new NullPointerException(user==null?"user":"password");
		}

		/**
		 * Signal to the server that valid user and password have been provided and an open session is now associated to this connection.
		 * 
		 * If successful, invoking this method will open a session on the server.  The {@link Session} instance returned as a result
		 * should be the only means to access the session for as long as it is active.
		 * 
		 * 
		 * @param user
		 * 			-  the username
		 * @param password
		 * 			The password.  It is encrypted before being sent and is never
		 * sent in the clear over the wire.
		 * @param clientLocale
		 * 			The locale of the client.
		 * 
		 * @return
		 * 			A session on the server to be used by this connection.
		 * 
		 * @throws CPException
		 */
		public Session createSession(String user, String password, Locale clientLocale) throws CPException {
			if (user != null && password != null) {
				byte[] encrypted = garbler.garbleEncrypt(password);
				Integer userId = (Integer)processRequest(null, 1, 1, new Object[] {user, encrypted, clientLocale});
				return new Session(serverAddress, userId);
			}
			else
				throw new NullPointerException(user==null?"user":"password");
		}

		/**
		 * Signal to the server that a valid session token has been previously established.
		 * 
		 * Invoking this method will open a session on the server.
		 * 
		 * @param token
		 * 			- The privilege token
		 * 
		 * @return
		 * 			A session client to interface with the server
		 * 
		 * @throws CPException
		 */
		public Session createSession(String token) throws CPException {
			if (token != null) {
				// Service 1, method 2 is the token login. It uses the JVM default locale, like the
				// no-locale password overload.
				Integer userId = (Integer)processRequest(null, 1, 2, new Object[] {token, Locale.getDefault()});
				return new Session(serverAddress, userId);
			}
			else
				throw new NullPointerException("token");
		}
		
		/**
		 * Signal to the server that a valid session token has been previously established.
		 * 
		 * Invoking this method will open a session on the server.
		 * 
		 * @param token
		 * 			- The privilege token
		 * @param clientLocale
		 * 			- The locale of the client
		 * 
		 * @return
		 * 			A session client to interface with the server
		 * 
		 * @throws CPException
		 */
		public Session createSession(String token, Locale clientLocale) throws CPException {
			if (token != null) {
				Integer userId = (Integer)processRequest(null, 1, 2, new Object[] {token, clientLocale});
				return new Session(serverAddress, userId);
			}
			else
				throw new NullPointerException("token");
		}

		/**
		 * A session on this connection has called logout.  The default implementation does nothing.
		 * 
		 * @param sessionToLogout
		 * 			The session that generated the call for this method.
		 * 
		 * @throws CPException
		 */
		synchronized void logoutSession(Session sessionToLogout) throws CPException {
			// base class : do nothing
		}

		
		/**
		 * Process a request by sending the specified service/method and parameters to the destination.
		 * 
		 * 
		 * The method is used by Session execute the script on the server.
		 * 
		 * After the request is processed this methods returns the result or throws a CPException.
		 * 
		 * Most of the business o fsending and receiving requests is delegated to an {@link IProtocol} instance.
		 * This method handles re-connection logic (i.e. connect or retry sending if the socket has closed 
		 * because of time-out or if reconnection has been forced).
		 * 
		 * @param contextSession
		 * 			The session the request belongs to, or null.
		 * @param service
		 * 			The service to be invoked.
		 * @param method
		 * 			The method within the specified service to be used. 
		 * @param parameters
		 * 			The objects the method takes as parameters
		 * 
		 * @return
		 * 			The result returned by the server
		 * @throws CPException
		 * 			in case of server or local side error (e.g. stale connection, problem writing/reading the request/response). 
		 */
		synchronized Serializable processRequest(Session contextSession, int service, int method, Serializable parameters) throws CPException {
			// Once close() has been called, the connection cannot be reused.
			if (closeInProgress)
				throw new CPException("api.CPException.connectionClosed");

			if (contextSession != null) {
				// Sessions are matched on socket address only; the protocol is not compared.
				InetSocketAddress sessionServerIp = contextSession.getServerAddress().getSocketAddress();
				if (!sessionServerIp.equals(serverAddress.getSocketAddress()))
					throw new IllegalArgumentException("Connection can only process requests of sessions on the same server");
			}
			boolean attemptOneRetry = false; 

			
			// A null session is sent as user session id 0.
			RequestHeader rh = new RequestHeader(service, method, contextSession==null?0:contextSession.getUserSessionId(), attemptKeepAlive);
			
			if (!connected())
				connect();
			else
				attemptOneRetry = true;
			
			IProtocol protocol = serverAddress.getProtocol();
			
			// write the request portion
			try {
				try {
					protocol.writeHeader(channel, protocolData, rh);
				} catch (IOException e) {
					if (!attemptOneRetry) {
						throw e;
					} else {
						// reconnect and retry
						attemptOneRetry = false;
						disconnect();
						connect(); // this can go wrong again but let's not catch it explicitly
						protocol.writeHeader(channel, protocolData, rh);
					}
				}
				// A failed parameter write is not retried, because the server may already have
				// taken the header.
				protocol.writeParameters(channel, protocolData, parameters);
			} catch (IOException e) {
				disconnect();
				throw new CPException(e);
			}
			
			Response r;
			try {
				r = protocol.readResponse(channel, protocolData);
			} catch (EOFException e) {
				disconnect();
				throw new CPException("api.CPException.serverRejectedRequest", e, null);
			} catch (IOException e) {
				disconnect();
				throw new CPException(e);
			}
			// The channel stays open only if both sides agree to keep-alive.
			if (!attemptKeepAlive || !r.isKeepAlivePermitted()) {
				disconnect();
			}
			
			// The disconnect decision is made before remote errors are thrown, so a server error
			// does not leave a channel that should have been closed.
			ErrorInfo[] remoteError = r.getRemoteError();
			if (remoteError != null)
				throw CPException.createFromErrorInfo(remoteError);
			
			return r.getResult();
		}
		
		/**
		 * Returns true if the current stream is connected to the server.
		 * @return indicator as described.
		 */
		private boolean connected() {
			return channel != null;
		}

		/**
		 * Connect to the server.
		 * 
		 * @throws CPException
		 * 			in case of connection error.
		 */
		private void connect() throws CPException {
			try {
				// Blocking open. The failure cases are mapped to CPException keys: unknown server
				// for address problems, network error for other I/O failures.
				channel = SocketChannel.open(serverAddress.getSocketAddress());
			}
			catch (UnresolvedAddressException e)
			{
				this.disconnect();
				throw new CPException("api.CPException.unknownServer", e, null);
			}
			catch (UnsupportedAddressTypeException e)
			{
				this.disconnect();
				throw new CPException("api.CPException.unknownServer", e, null);
			}
			catch (IOException e) {
				this.disconnect();
				throw new CPException(e);
			}
			
			try {
				// The protocol's per-channel state is kept so later reads and writes on this
				// channel can use it.
				protocolData = serverAddress.getProtocol().openTransfer(channel);
			} catch (IOException e) {
				this.disconnect();
				throw new CPException(e);
			}
		}
		
		/**
		 * Service 1, method 8, sent with no session and no parameters.
		 */
		public void requestServerShutdown() throws CPException {
			processRequest(null, 1, 8, null);
		}

		
		
		/**
		 * Disconnect forcefully.
		 */
		private void disconnect() {
			// Safe to call more than once or when nothing is open. The protocol transfer is closed
			// before the socket, and both fields are set back to null so that connected() reports
			// false.
			synchronized(closingMonitor) {
				if (protocolData != null) {
					serverAddress.getProtocol().closeTransfer(channel, protocolData);
					protocolData = null;
				}
				if (channel != null) {
					try {
						channel.close();
					} catch (IOException e) {
						// ignore
					}
					channel = null;
				}
			}
		}

		public static Connection createConnection(GarblerAES stringGarbler, TransportAddress address) {
			// The choice depends only on the protocol name, so the "https" placeholder from
			// ApiInstance selects SSLConnection.
			if ("https".equals(address.getProtocol().getName()))
				return new SSLConnection(stringGarbler, address);
			else
				return new Connection(stringGarbler, address);
		}
}
