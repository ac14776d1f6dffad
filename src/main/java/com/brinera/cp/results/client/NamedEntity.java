/*
 * Read-only naming contract: id, name, folder and path as strings.
 */
package com.brinera.cp.results.client;

public interface NamedEntity
{
	public String getId();
	public String getName();
	public String getFolder();
	public String getPath();
}
