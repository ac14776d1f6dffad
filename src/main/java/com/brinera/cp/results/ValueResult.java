/*
 * Adds a unit string to a table result.
 */
package com.brinera.cp.results;

public interface ValueResult extends TableResult {

	public abstract String getUnit();
	
}
