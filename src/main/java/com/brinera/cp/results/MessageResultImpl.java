/*
 * Holds the message given to the constructor and returns it unchanged from getMessage.
 */
package com.brinera.cp.results;

public class MessageResultImpl implements MessageResult {
	
	private String message;
	private static final long serialVersionUID = -1565806886633300023L;

	public MessageResultImpl(String _message) {
		message = _message;
	}
	
	public String getMessage() {
		return message;
	}
	
}
