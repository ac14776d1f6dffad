package com.brinera.cp.transport;

import java.io.Serializable;

/**
 * The answer to a request: its result, or the chain of errors that
 * the request raised on the server, and whether the server lets the
 * connection stay open.
 *
 */
public class Response implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Serializable result;
	private ErrorInfo[] remoteError;
	private boolean keepAlivePermitted;

	/**
	 * Leaves remoteError null, which is how a caller tells success; a successful result may itself
	 * be null.
	 */
	public Response(Serializable result, boolean keepAlivePermitted)
	{
		this.result = result;
		this.keepAlivePermitted = keepAlivePermitted;
	}

	/**
	 * Leaves result null, so getResult gives null for a failed request.
	 */
	public Response(ErrorInfo[] remoteError, boolean keepAlivePermitted)
	{
		this.remoteError = remoteError;
		this.keepAlivePermitted = keepAlivePermitted;
	}

	public Serializable getResult()
	{
		return result;
	}

	/**
	 * @return the errors, outermost first, or null when the request succeeded
	 */
	public ErrorInfo[] getRemoteError()
	{
		return remoteError;
	}

	public boolean isKeepAlivePermitted()
	{
		return keepAlivePermitted;
	}

	/**
	 * The only setter; result and errors stay as constructed.
	 */
	public void setKeepAlivePermitted(boolean keepAlivePermitted)
	{
		this.keepAlivePermitted = keepAlivePermitted;
	}
}
