/*
 * Schema entity that holds a list of restriction relationships and exposes them through the
 * generic tag-based field access under the tag "rules". The list is stored plain: getField wraps
 * it in a new TableableSet, putField unwraps a set back into a list, and generate supplies an
 * empty set for a reader to fill before handing it to putField. Every other tag goes to
 * SchemaEntity, and the constructor passes null for the superclass's fourth argument.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class FilterEntity extends SchemaEntity {
	private static final long serialVersionUID = -185643436576457681L;

	public FilterEntity(String id, String path, String xName, ArrayList<RestrictionRelationship> rules, String info) {
		super(id, path, xName, null, info);
		this.rules = rules;
	}
	
	public String getInfo() {
		return info;
	}

	public ArrayList<RestrictionRelationship> getRestrictions() {
		return rules;
	}
	
	@Override
	public Object getField(String tag) {
		// Tags that Util.isTrivial rejects get null here before any equals call.
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("rules"))
			return new TableableSet<RestrictionRelationship>(rules, RestrictionRelationship.class);
		Object obj = super.getField(tag);
		if (obj != null)
			return obj;
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public boolean putField(String tag, Object value) {
		// A trivial tag counts as accepted (true) although nothing is stored, unlike getField,
		// which returns null for it.
		if (Util.isTrivial(tag))
			return true;
		if (tag.equals("rules"))
			if (value != null)
				rules = ((TableableSet<RestrictionRelationship>) value).getList();
			else
				rules = null;
		else if (super.putField(tag, value))
			return true;
		else
			return false;
		return true;
	}
	
	public TableableObject generate(String tag) {
		// The returned set is not stored, so it takes effect only once it is passed back through
		// putField("rules", ...).
		if (tag.equals("rules"))
			return new TableableSet<RestrictionRelationship>(new ArrayList<RestrictionRelationship>(), RestrictionRelationship.class);
		return null;
	}
														
	public FilterEntity() {}

	ArrayList<RestrictionRelationship> rules;
}
