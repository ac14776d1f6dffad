package com.brinera.cp.transport;

import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.SocketChannel;

/**
 * A wire protocol between a client and the server.
 * 
 * The client writes a header and parameters and reads a response; the server
 * reads the header and parameters and writes the response. Whatever a protocol
 * keeps per channel is returned by openTransfer and handed back to every other
 * call on that channel.
 *
 */
public interface IProtocol
{
	/**
	 * Prepare a freshly connected channel for transfers.
	 * 
	 * @return the protocol data of the channel
	 */
	public Object openTransfer(SocketChannel channel) throws IOException;

	/**
	 * Release the protocol data of a channel that is being closed.
	 */
	public void closeTransfer(SocketChannel channel, Object protocolData);

	/**
	 * Put the channel into the state in which it is read and written.
	 */
	public void activateConnection(SocketChannel channel, Object protocolData) throws IOException;

	/**
	 * Put the channel into the passive state while it waits for the next request.
	 */
	public void deactivateConnection(SocketChannel channel, Object protocolData) throws IOException;

	/**
	 * Server side. Reads the header of the next request, before readParameters reads what follows
	 * it.
	 */
	public RequestHeader readHeader(SocketChannel channel, Object protocolData) throws IOException;

	/**
	 * Client side. Writes the header first, then writeParameters, in the order the server reads
	 * them.
	 */
	public void writeHeader(SocketChannel channel, Object protocolData, RequestHeader rh) throws IOException;

	public Serializable readParameters(SocketChannel channel, Object protocolData) throws IOException;

	public void writeParameters(SocketChannel channel, Object protocolData, Serializable parameters) throws IOException;

	/**
	 * Client side. Reads the reply the server sent with writeResponse after it read the header and
	 * parameters.
	 */
	public Response readResponse(SocketChannel channel, Object protocolData) throws IOException;

	public void writeResponse(SocketChannel channel, Object protocolData, Response r) throws IOException;

	/**
	 * Wait until the other side has closed the connection.
	 */
	public void waitForRemoteClose(SocketChannel channel, Object protocolData);

	/**
	 * @return the port used when a server address names none
	 */
	public int getDefaultPort();

	/**
	 * @return the name of the protocol, as written in an hcpp:<name>:// address
	 */
	public String getName();
}
