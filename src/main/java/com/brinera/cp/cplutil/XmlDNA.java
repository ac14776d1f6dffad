/*
 * Describes one node of an XML shape as a tag, a unit name, a construct kind and child nodes, so
 * nodes form a tree.
 */
package com.brinera.cp.cplutil;

public class XmlDNA {
	
	public static enum XmlConstruct {ELEMENT, ARRAY, ATTRIBUTE, TEXT};
	
	String tag;
	String unit;
	XmlConstruct construct;
	XmlDNA[] children;
	
	/**
	 * Shared by every leaf built with the three-argument constructor, so those nodes never return
	 * null children.
	 */
	static XmlDNA[] EMPTY = new XmlDNA[0]; 
	
	public XmlDNA(String _tag, String _unit, XmlConstruct _construct, XmlDNA[] _children) {
		tag = _tag;
		unit = _unit;
		construct = _construct;
		children = _children;
	}
	
	public XmlDNA(String _tag, String _unit, XmlConstruct _construct) {
		tag = _tag;
		unit = _unit;
		construct = _construct;
		children = EMPTY;
	}
	
	public String getTag() {
		return tag;
	}

	public String getUnit() {
		return unit;
	}
	
	public XmlConstruct getConstruct() {
		return construct;
	}
	
	public XmlDNA[] getChildren() {
		return children;
	}
}
