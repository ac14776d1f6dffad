package com.brinera.cp.results;

import com.brinera.cp.clients.util.Util;

import java.util.ArrayList;

/**
 * 
 * A family of objects are produced in my system by the client side
 * (typically as part of the process of manufacturing tables). This base
 * class is their base class, suitable for lists or singletons themselves
 * and thus encapsulating all such objects.
 * 
 * They share one functionality: they reveal themselves as collections
 * of header objects.  Tables are collections wrapping these headers, rows
 * of objects of type Object (SHould be Serializable, really).  The headers 
 * classify the objects effectively.
 * 
 *
 */
public abstract class TableableObject {

	protected TableableObject() {
		super();
	}

	/**
	 * Gets the ObjectType discriminator of this object; NONE by default.
	 */
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.NONE;
	}

	public abstract ArrayList<Header> getHeaders();

	/**
	 * tag is the name of a field (i.e. "name" to get field "name").
	 * 
	 * Strictly Read Only
	 */
	public Object getField(String tag) {
		return null;
	}

	/**
	 * Only a trivial tag counts as handled at this level. Subclasses call this first, so a trivial
	 * tag is always reported as handled and never reaches their tag checks.
	 */
	public boolean putField(String tag, Object value) {
		if (Util.isTrivial(tag)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A factory method to create fields dynamically embedded within this
	 * object.  Can be null if none.
	 */
	public TableableObject generate(String tag) {
		return null;
	}

	/**
	 * Whether one of the given headers carries the given tag.
	 */
	public static boolean hasTag(String tag, ArrayList<Header> list) {
		if (Util.isTrivial(tag)) {
			return false;
		} else {
			for (Header hdr : list) {
				if (tag.equals(hdr.getTag())) {
					return true;
				}
			}
			return false;
		}
	}

}
