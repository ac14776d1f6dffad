package com.brinera.cp.transport;

import java.net.InetSocketAddress;

/**
 * A pair of socket address and protocol that together
 * identify a transport endpoint.
 *
 */
public class TransportAddress
{
	private InetSocketAddress socketAddress;
	private IProtocol protocol;
	/**
	 * @param socketAddress
	 * @param protocol
	 */
	public TransportAddress(InetSocketAddress socketAddress, IProtocol protocol)
	{
		super();
		this.socketAddress = socketAddress;
		this.protocol = protocol;
	}
	/**
	 * @return the protocol
	 */
	public IProtocol getProtocol()
	{
		return protocol;
	}
	/**
	 * @return the socketAddress
	 */
	public InetSocketAddress getSocketAddress()
	{
		return socketAddress;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TransportAddress))
			return false;
		TransportAddress another = (TransportAddress)obj;
		// Protocols are compared by getName(), so distinct instances with the same name are equal.
		return another.socketAddress.equals(socketAddress) && another.protocol.getName().equals(protocol.getName());
	}

	@Override
	public int hashCode()
	{
		int hash = 1;
		hash = hash * 31 + socketAddress.hashCode();
		// Uses the same fields as equals, so equal addresses hash alike. A null name hashes to 0.
		hash = hash * 31 + (protocol.getName() == null ? 0 : protocol.getName().hashCode());
		return hash;
	}
}
