/*
 * Reads a logical element's tag and class id from a PropertiesHolder using two fixed property
 * keys.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.PropertiesHolder;

public class CpldLogicalElement {

	PropertiesHolder holder;
	private static final String CLASSID_TAG = "classId";
	private static final String TAG_TAG = "tag";
	
	
	public CpldLogicalElement(PropertiesHolder _holder) {
		holder  = _holder;
	}
	
	public String getTag(){
		// Uses the raw property value, so a non-String value throws ClassCastException; the class
		// id uses the display value instead.
		String tagVal =  (String) holder.getPropertyValue(TAG_TAG);		
		return tagVal;
	}

	public String getClassId(){
		return   holder.getPropertyDisplayValue(CLASSID_TAG);
	}


}
