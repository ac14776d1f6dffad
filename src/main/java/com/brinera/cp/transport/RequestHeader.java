package com.brinera.cp.transport;

import java.io.Serializable;

/**
 * Names the service and method a request is for, the user session it
 * belongs to (0 for none) and whether the client wants the connection kept alive.
 *
 */
public class RequestHeader implements Serializable
{
	/**
	 * Client and server both deserialize this class, so its fields and this id must match on both
	 * sides.
	 */
	private static final long serialVersionUID = 1L;

	private int service;
	private int method;
	private int userSessionId;
	private boolean keepAliveRequested;

	public RequestHeader(int service, int method, int userSessionId, boolean keepAliveRequested)
	{
		this.service = service;
		this.method = method;
		this.userSessionId = userSessionId;
		this.keepAliveRequested = keepAliveRequested;
	}

	public int getService()
	{
		return service;
	}

	public int getMethod()
	{
		return method;
	}

	public int getUserSessionId()
	{
		return userSessionId;
	}

	public boolean isKeepAliveRequested()
	{
		return keepAliveRequested;
	}

	/**
	 * The only setter; service, method and session stay as constructed.
	 */
	public void setKeepAliveRequested(boolean keepAliveRequested)
	{
		this.keepAliveRequested = keepAliveRequested;
	}

	@Override
	public String toString()
	{
		return service + "/" + method + " session " + userSessionId;
	}
}
