package com.brinera.cp.results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A tableable wrapper around a list of tableable objects of one class.
 */
public class TableableSet<T extends TableableObject> extends TableableObject implements Serializable{
	private static final long serialVersionUID = 3897965428151681096L;
	protected ArrayList<T> list;
	Class<?> clazz;

	/*
	 * Leaves the list unset.
	 */
	protected TableableSet(Class<?> _clazz) {
		super();
		clazz = _clazz;
	}

	/*
	 * For lists
	 */
	public TableableSet(ArrayList<T> _list, Class<?> _clazz) {
		super();
		list = _list;
		clazz = _clazz;
	}

	/**
	 * True when the element class is itself a TableableSet, i.e. a set of sets.
	 */
	private boolean isNested() {
		return (TableableSet.class.isAssignableFrom(clazz));
	}

	/*
	 * Nested sets expose a single "list" header; otherwise the headers of
	 * a fresh instance of the element class are used.
	 */
	public ArrayList<Header> getHeaders() {
		try {
			if (isNested()) {
				ArrayList<Header> ret = new ArrayList<Header>();
				ret.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "list", ""));
				return ret;
			} else {
				// Needs a public no-argument constructor on clazz; any failure yields an empty
				// header list, not an exception.
				T t0 = (T)clazz.newInstance();
				return t0.getHeaders();
			}
		} catch (Exception ex) {
			return new ArrayList<Header>();
		}
	}

	/**
	 * A set made without a list iterates as empty rather than failing.
	 */
	public Iterator<T> getIterator() {
		if (list == null) {
			return (new ArrayList<T>()).iterator();
		} else {
			return list.iterator();
		}
	}
	
	public ArrayList<T> getList() {
		return list;
	}

	/*
	 * Appends a new instance of the element class to the list and returns it.
	 */
	public TableableObject generate(String tag) {
		// If instantiation fails (the element class needs a public no-argument constructor), this
		// throws and the list is left as it was. A set built by the protected constructor has no
		// list, so this throws there too.
		T t = null;
		try {
			t = (T)clazz.newInstance();
		} catch (Exception ex) {			
			throw new IllegalStateException("Cannot create an element of " + clazz.getName(), ex);
		}
		list.add(t);
		return t;
	}

}
