/*
 * Result that carries only a text message, read through getMessage.
 */
package com.brinera.cp.results;

public interface MessageResult extends Result {
	
	public String getMessage();

}
