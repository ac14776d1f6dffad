/*
 * Raises a CPException whose message is the given text behind a fixed unsupported-operation
 * prefix.
 */
package com.brinera.cp.api;

public class CPLDUnsupportedException extends CPException {

	private static final long serialVersionUID = 2345616201528943774L;

	public CPLDUnsupportedException(String message) {
		super("Currently Unsupported CPLD Operation: " + message);
	}

}
