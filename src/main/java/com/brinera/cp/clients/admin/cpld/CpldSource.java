/*
 * Wraps a SourceStructure and pairs it with the cpld driver, passing most getters and setters
 * straight through to that structure. The driver is kept so that calls which change the source,
 * the public constructor and setName, can hand it to the structure. getElements turns the
 * structure's element entities into CpldElement wrappers chosen by runtime type. It then links
 * OLAP elements to their parents and children by name and trims the result. getElementsSorted and
 * getElementHandlesSorted add ordering on top.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.Handle;
import com.brinera.cp.results.client.ConnectionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * This class provides the interface to drive a source.
 *
 */
public class CpldSource {
	/**
	 * Holds the source's data; most accessors read or write through it, so it must be non-null
	 * before they are called.
	 */
	SourceStructure source;
	cpld driverInst;

	CpldSource(cpld _driver, SourceStructure _source) {
		this.driverInst = _driver;
		this.source = _source;
	}

	/**
	 * Builds a new SourceStructure from the connection and the catalog, schema and table names; a
	 * CPException from that constructor reaches the caller.
	 */
	public CpldSource(cpld _driver,
	                  ConnectionEntity connectionEntity, String catalog,
	                  String schema, String table) throws CPException {
		this.driverInst = _driver;
		this.source = new SourceStructure(driverInst, connectionEntity,
		                                  catalog, schema, table);
	}

	public String getName() {
		return this.source.getName();
	}

	public void setName(String name) throws CPException {
		this.source.setName(driverInst, name);
	}

	public String getId() {
		return this.source.getId();
	}

	public String getSourceKind() {
		return this.source.getSourceKind();
	}

	/**
	 * Always false here, without consulting the source.
	 */
	public boolean isAccounts() {
		return false;
	}

	public String getConnectionId() {
		return this.source.getConnectionId();
	}

	public String getPath() {
		return this.source.getPath();
	}

	public String getCustom() {
		return this.source.getCustom();
	}

	@Deprecated
	public ArrayList<Handle> getElementHandles() {
		return this.source.getElementHandles();
	}

	/**
	 * Sorts the list returned by the structure in place by handle name, so every handle name must
	 * be non-null or compareTo throws NullPointerException.
	 */
	public ArrayList<Handle> getElementHandlesSorted() {
		ArrayList<Handle> handles = this.source.getElementHandles();
		Collections.sort(handles, new HandleComparator());
		return handles;
	}

	/**
	 * Orders handles by their name field with String.compareTo, which is case-sensitive, so
	 * uppercase letters sort before lowercase ones.
	 */
	static class HandleComparator implements Comparator<Handle>,
	        Serializable {
		public int compare(Handle handle, Handle handle1) {
			return handle.name.compareTo(handle1.name);
		}
	}

	/**
	 * First builds one wrapper per element entity, in the structure's order, before any OLAP
	 * linking or trimming.
	 */
	public ArrayList<CpldElement> getElements() throws CPException {
		ArrayList<ElementEntity> els = this.source.getElements();
		int n = els.size();
		ArrayList<CpldElement> elements = new ArrayList<CpldElement>(n);
		for (int i = 0; i < n; ++i) {
			ElementEntity el = els.get(i);
			// The checks run in this order, and an entity matching none of the three subtypes gets
			// a plain CpldElement wrapper.
			if (el instanceof SQLElementEntity) {
				elements.add(new CpldSqlElement((SQLElementEntity) el));
			} else if (el instanceof FFElementEntity) {
				elements.add(new CpldFFElement((FFElementEntity) el));
			} else if (el instanceof OLAPElementEntity) {
				elements.add(new CpldOlapElement((OLAPElementEntity) el));
			} else {
				elements.add(new CpldElement(el));
			}
		}

		// Set OLAP parents and children.
		for (CpldElement element : elements) {
			if (element instanceof CpldOlapElement) {
				// Set parents
				ArrayList<String> parentNames = ((CpldOlapElement) element).getParentNames();
				// Each parent name is resolved by a linear scan for the first OLAP element with
				// that exact name, so duplicate names link to the earliest one and the pass is
				// quadratic in the element count.
				for (String parentName : parentNames) {
					CpldOlapElement parentElement = null;
					for (CpldElement otherElement : elements) {
						if (otherElement instanceof CpldOlapElement && otherElement.getName().equals(parentName)) {
							parentElement = (CpldOlapElement) otherElement;
							break;
						}
					}
					// Names are expected to resolve; the assert only checks this when assertions
					// are enabled.
					assert parentElement!=null;
					((CpldOlapElement) element).addParent(parentElement);
				}

				// Set children
				ArrayList<String> childNames = ((CpldOlapElement) element).getChildNames();
				for (String childName : childNames) {
					CpldOlapElement childElement = null;
					for (CpldElement otherElement : elements) {
						if (otherElement instanceof CpldOlapElement && otherElement.getName().equals(childName)) {
							childElement = (CpldOlapElement) otherElement;
							break;
						}
					}
					assert childElement!=null;
					((CpldOlapElement) element).addChild(childElement);
				}
			}
		}

		// Remove all non-measure OLAP elements without parents
		Iterator<CpldElement> elementsIterator = elements.iterator();
		// Removing through the iterator lets the list shrink while it is walked; a direct remove
		// inside a for-each over an ArrayList would throw ConcurrentModificationException.
		while(elementsIterator.hasNext()) {
			CpldElement element = elementsIterator.next();
			// Measure elements stay even without parents. This check uses parent counts from
			// before the next pass, so if B's only parent A is removed here, B stays in the list
			// and ends up with no parents.
			if (element instanceof CpldOlapElement &&
				!((CpldOlapElement) element).isMeasure() &&
				((CpldOlapElement) element).getParentElements().size()==0) {
				elementsIterator.remove();
			}
		}

		// Drop parent links to elements that were removed above
		for (CpldElement element : elements) {
			if (element instanceof CpldOlapElement) {
				Iterator<CpldOlapElement> parentElementIterator = ((CpldOlapElement) element).getParentElements().iterator();
				while(parentElementIterator.hasNext()) {
					CpldOlapElement parentElement = parentElementIterator.next();
					// Membership uses List.contains, which compares the element objects with
					// equals.
					if (!elements.contains(parentElement)) {
						parentElementIterator.remove();
					}
				}
			}
		}
		return elements;
	}

	/**
	 * Sorts by natural ordering; CpldSqlElement.compareTo casts its argument, so a list mixing SQL
	 * elements with other wrapper kinds can throw ClassCastException.
	 */
	public ArrayList<CpldElement> getElementsSorted() throws CPException {
		ArrayList<CpldElement> elements = this.getElements();
		Collections.sort(elements);
		return elements;
	}

	public int getCoordX() {
		return this.source.getCoordX();
	}

	public void setCoordX(int x) {
		this.source.setCoordX(x);
	}

	public int getCoordY() {
		return this.source.getCoordY();
	}

	public void setCoordY(int x) {
		this.source.setCoordY(x);
	}

	public int getHeight() {
		return this.source.getHeight();
	}

	public void setHeight(int x) {
		this.source.setHeight(x);
	}

	public int getWidth() {
		return this.source.getWidth();
	}

	public void setWidth(int x) {
		this.source.setWidth(x);
	}

	public boolean isMinimized() {
		return this.source.isMinimized();
	}

	public void setMinimized(boolean b) {
		this.source.setMinimized(b);
	}

	public boolean isFactTable() {
		return this.source.isFactTable();
	}

	public void setFactTable(boolean b) {
		this.source.setFactTable(b);
	}

	public String getComments() {
		return this.source.getComments();
	}

	public void setComments(String s) {
		this.source.setComments(s);
	}

	public String getColorHeaderBG() {
		return this.source.getColorHeaderBG();
	}

	public void setColorHeaderBG(String s) {
		this.source.setColorHeaderBG(s);
	}

	public String getColorHeaderFG() {
		return this.source.getColorHeaderFG();
	}

	public void setColorHeaderFG(String s) {
		this.source.setColorHeaderFG(s);
	}

	public String getColorBorder() {
		return this.source.getColorBorder();
	}

	public void setColorBorder(String s) {
		this.source.setColorBorder(s);
	}

	/**
	 * Writes one tab-separated summary line to standard output.
	 */
	public void print() {
		System.out.println("\tCpldSource->\tId:" + this.getId() + "\tName:"
		                   + this.getName() + "\tPath:" + this.getPath()
		                   + "\tIsFact:" + this.isFactTable() + "\tConnID:"
		                   + this.getConnectionId() + "\tComments:"
		                   + this.getComments() + "\tcolorBorder:"
		                   + this.getColorBorder());
	}

}
