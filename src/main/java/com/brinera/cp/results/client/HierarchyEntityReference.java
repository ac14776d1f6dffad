/*
 * Reference to a hierarchy entity that always records HIERARCHY as the referenced dimensional
 * kind. The no-arg constructor sets referencedType itself because it does not go through the
 * superclass constructor that takes the kind.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;

import java.util.ArrayList;

public class HierarchyEntityReference extends DimensionalEntityReference {
	private static final long serialVersionUID = -4643307457779410623L;

	public HierarchyEntityReference(String id, String path, String xName) {
		super(id, path, DimensionalEntity.DimensionalEntityKind.HIERARCHY, xName);
	}
	public HierarchyEntityReference() {
		referencedType = DimensionalEntity.DimensionalEntityKind.HIERARCHY;
	}
	/**
	 * The same list object as EntityBase.HEADERS, not a copy, so a change to either list shows in
	 * both.
	 */
	static ArrayList<Header> HEADERS = EntityBase.HEADERS;
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
}
