package com.brinera.cp.clients.admin.cpld;

import java.util.ArrayList;

/**
 * Class models an OLAP element in a CPLD hierarchy.
 */
public class CpldOlapElement extends CpldElement {
	
	/**
	 * The links are kept in both directions, so callers must add and remove the child and parent
	 * entries in pairs to keep the graph consistent.
	 */
	ArrayList<CpldOlapElement> children = new ArrayList<CpldOlapElement>();
	ArrayList<CpldOlapElement> parents = new ArrayList<CpldOlapElement>();
	// the source associated with this OLAP element
	CpldSource source = null;
	
	/**
	 * Both lists start empty, so the getters never return null.
	 */
	CpldOlapElement(OLAPElementEntity _element) {
		super(_element);
	}
	
	/**
	 * Return the list of child CpldOlapElements for this element
	 * 
	 * @return ArrayList of CpldOlapElement object or an empty list if no children
	 */
	ArrayList<CpldOlapElement> getChildElements() {
		// The live list is returned, not a copy, so changes by the caller alter this element.
		return children;
	}
	
	/**
	 * Return the list of parent CpldOlapElements for this element
	 * 
	 * @return ArrayList of CpldOlapElement or an empty list if no parents
	 */
	ArrayList<CpldOlapElement> getParentElements() {
		return parents;
	}
	
	/**
	 * Return the source for this element
	 * 
	 * @return CpldSource or null if there is no source
	 */
	CpldSource getSource() {
		return source;
	}
	
	boolean isMeasure() {
		// Unboxing throws a NullPointerException if the entity holds no measure flag.
		return ((OLAPElementEntity)element).getIsMeasure();
	}
	
	/**
	 * Return the child names for this element as an ArrayList of strings.
	 * @return ArrayList of child names
	 */
	ArrayList<String> getChildNames() {
		return ((OLAPElementEntity)element).getChildren();
	}
	
	/**
	 * Return the parent names for this element as an ArrayList of strings.
	 * @return ArrayList of parent names
	 */
	ArrayList<String> getParentNames() {
		return ((OLAPElementEntity)element).getParents();
	}
	
	void setSource(CpldSource _source) {
		source = _source;
	}
	
	void addChild(CpldOlapElement child) {
		children.add(child);
	}
	
	void addParent(CpldOlapElement parent) {
		parents.add(parent);
	}
	
	void removeChild(CpldOlapElement child) {
		children.remove(child);
	}
	
	void removeParent(CpldOlapElement parent) {
		parents.remove(parent);
	}
	
	/**
	 * Helper method to print this CpldOlapElement
	 */
	@Override
	public void print() {
		System.out.println("CpldOlapElement->\n\tName:" + getName());
		System.out.println("\tChildren:");
		for (CpldOlapElement childElt : getChildElements()) {
			System.out.println("\t\tName:" + childElt.getName());
		}
		System.out.println("\tParents:");
		for (CpldOlapElement parentElt : getParentElements()) {
			System.out.println("\t\tName:" + parentElt.getName());
		}
	}
}
