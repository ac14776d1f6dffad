/*
 * Exposes the OLAP properties of a source element, namely its measure flag and its child and
 * parent level names, by looking up the inherited properties under the tag names used in
 * MinischemaDefs.OLAP_ELEMENT_PROPERTIES_DNA and unwrapping the PropertyValue found there.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.SourceElementEntity;

import java.util.ArrayList;

public class OLAPElementEntity extends ElementEntity {

	public OLAPElementEntity(SourceElementEntity _sourceElement) {
		super(_sourceElement);
	}
	
	public boolean getIsMeasure() {
		return (Boolean)((PropertyValue)getProperties().get("IsMeasure")).getPropertyValue();
	}
	
	public ArrayList<String> getChildren() {
		// "Child levels" is declared as string[], so its value is an array of PropertyValue whose
		// string forms are collected in order; a null array yields an empty list.
		PropertyValue pvl[] = (PropertyValue[])((PropertyValue)getProperties().get("Child levels")).getPropertyValue();
		ArrayList<String> valList = new ArrayList<String>();
		for ( int i = 0 ; pvl != null && i < pvl.length ; ++ i ) {
			PropertyValue pv = pvl[i];
			String val = (String)pv.getPropertyValueString();
			valList.add(val);
		}
		return valList;
	}		

	public ArrayList<String> getParents() {
		// Same conversion as getChildren, reading "Parent levels" instead.
		PropertyValue pvl[] = (PropertyValue[])((PropertyValue)getProperties().get("Parent levels")).getPropertyValue();
		ArrayList<String> valList = new ArrayList<String>();
		for ( int i = 0 ; pvl != null && i < pvl.length ; ++ i ) {
			PropertyValue pv = pvl[i];
			String val = (String)pv.getPropertyValueString();
			valList.add(val);
		}
		return valList;

	}		

}
