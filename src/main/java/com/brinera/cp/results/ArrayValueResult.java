/*
 * Value result whose items also carry a unit, read through getItemUnit.
 */
package com.brinera.cp.results;

public interface ArrayValueResult extends ValueResult {
	
	public String getItemUnit();

}
