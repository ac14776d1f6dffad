/*
 * A DimensionalEntityReference whose kind both constructors fix to CLASS, reusing EntityBase's
 * header list.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;

import java.util.ArrayList;

public class ClassEntityReference extends DimensionalEntityReference {

	public ClassEntityReference(String _id, String _path, String _xName) {
		super(_id, _path, DimensionalEntity.DimensionalEntityKind.CLASS, _xName);
	}
	
	public ClassEntityReference() {
		referencedType = DimensionalEntity.DimensionalEntityKind.CLASS;
	}

	/**
	 * Points at the same list object as EntityBase.HEADERS, so a change to either is seen through
	 * both.
	 */
	static ArrayList<Header> HEADERS = EntityBase.HEADERS;
	public ArrayList<Header> getHeaders() { return HEADERS; }
	
}
