/*
 * A reference to a hierarchy; both constructors fix the referenced dimensional kind to HIERARCHY.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;

import java.util.ArrayList;

public class HierarchyEntityReference extends DimensionalEntityReference {
	public HierarchyEntityReference(String id, String path, String xName) {
		super(id,path,DimensionalEntity.DimensionalEntityKind.HIERARCHY,xName);		
	}
	
	public HierarchyEntityReference() {
		referencedType = DimensionalEntity.DimensionalEntityKind.HIERARCHY;
	}
	
	 /**
	  * This field points to the same list object as EntityBase.HEADERS rather than a copy, so a
	  * change made through either name is seen through both.
	  */
	 static ArrayList<Header> HEADERS = EntityBase.HEADERS;
	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}
}
