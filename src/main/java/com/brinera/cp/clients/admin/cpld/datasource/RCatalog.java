package com.brinera.cp.clients.admin.cpld.datasource;

/**
 * Catalog node, the first level under a CpldMiniSchema; its schemas are loaded by MSBase on first
 * access. Constructor is package-private.
 */
public class RCatalog extends MSBase {

	RCatalog(MSBase _parent,String _name) {
		setName(_name);
		setParent(_parent);
	}

	/**
	 * Throws NullPointerException if the parent is null.
	 */
	public void print() {
		// Prints one tab-separated line: indent, type tag, this node's name, then the parent's
		// name.
		System.out.println("\t" + "RCatalog->" + "\t"
			+ "Name:" + getName() + "\t"
			+ "parentName:" + getParent().getName()
		);
	}
}
