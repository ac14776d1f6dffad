/*
 * The same naming accessors plus getXName, and implementers must be Serializable.
 */
package com.brinera.cp.results.client;

import java.io.Serializable;

public interface NamedObject extends Serializable
{
	public String	getId();
	public String	getName();
	public String	getFolder();
	public String	getPath();
	public String	getXName();
}
