/*
 * Adds nothing to DefProperties, so getProperties returns an empty list.
 */
package com.brinera.cp.clients.admin.helper;

public class DefClassProperties extends DefProperties {
	
}
