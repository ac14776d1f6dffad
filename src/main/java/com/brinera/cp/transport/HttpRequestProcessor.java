package com.brinera.cp.transport;

import java.io.IOException;

/**
 * Part of HTTP/1.1 protocol that handles the semantic side of things. (e.g.
 * actually executing the presence service or a BPMA service.)
 *
 */
public interface HttpRequestProcessor
{
	/**
	 * Match the request handler against the remote
	 * HTTP request. 
	 * 
	 * @param request
	 * 			the remote HTTP request
	 * @return
	 * 			whether the given request could be processed by this handler
	 * @throws IOException
	 * 			if the HTTP fails somehow
	 */
	public boolean match(HttpProtocol.HttpRequest request) throws IOException;

	/**
	 * Cache any useful information from the remote HTTP request
	 * into the state data. Use {@link HttpProtocolFacade.StateData#provideSerializationCache()}
	 * to deserialize the parameters without delays.
	 * 
	 * @param request
	 * 			the remote request
	 * @param stateData
	 * 			the state data associated with the request transport
	 * @throws IOException
	 * 			if the HTTP fails somehow
	 */
	public void processRequest(HttpProtocol.HttpRequest request, HttpProtocolFacade.StateData stateData) throws IOException;

	/**
	 * Write response. 
	 * 
	 * @param stateData
	 * 			the state data associated with the request transport
	 * @param response
	 * 			the response to write out
	 * @throws IOException
	 * 			if the HTTP fails somehow
	 */
	public void writeResponse(HttpProtocolFacade.StateData stateData, Response response) throws IOException;
}
