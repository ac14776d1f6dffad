/*
 * CPException whose message is a fixed prefix joined to the caller's text, with no parameters.
 */
package com.brinera.cp.api;

public class CPLDUnsupportedException extends CPException {
	public CPLDUnsupportedException(String message) {
		super("Currently Unsupported CPLD Operation: " + message);
	}
}
