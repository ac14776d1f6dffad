/*
 * Holds a named filter as a list of restriction relationships together with its info text. Id,
 * path and name go to SchemaEntity, with null as the fourth argument. Unlike the sibling classes,
 * getField and putField check the "rules" tag before asking the parent, so this class's handling
 * of that tag takes precedence.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class FilterEntity extends SchemaEntity {
	ArrayList<RestrictionRelationship> rules;
	public FilterEntity(String id, String path, String xName, ArrayList<RestrictionRelationship> rules,
			String info) {
		super(id, path, xName, null, info);
		this.rules = rules; 
	}
	
	@Override
	public String getInfo() {
		return info;
	}
	
	public ArrayList<RestrictionRelationship> getRestrictions() {
		return rules;
	}
	
	@Override
	public Object getField(String tag) {
		if ( Util.isTrivial(tag) ) return null;
		if ( tag.equals("rules")) return new TableableSet<RestrictionRelationship>(rules, RestrictionRelationship.class);
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		// A trivial tag counts as handled and never reaches the parent.
		if ( Util.isTrivial(tag) ) return true;
		
		if ( tag.equals("rules")) {
			// A null value clears the list instead of being cast.
			if ( value != null )
				this.rules =
					 ((TableableSet<RestrictionRelationship>)value).getList();
			else
				this.rules = null;
			return true;
		}
		
		if ( super.putField(tag, value)) return true;
			return false;
	}

	@Override
	public TableableObject generate(String tag) {
		// The parent is not consulted, so rules is the only tag this type can generate.
		if ( tag.equals("rules") )
			return new TableableSet<RestrictionRelationship>(new ArrayList<RestrictionRelationship>(), RestrictionRelationship.class);
		
		return null;
	}

	public FilterEntity() {}
}
