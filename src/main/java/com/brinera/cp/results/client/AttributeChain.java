/*
 * A deprecated view over an ordered list of attribute rules, each pairing an attribute reference
 * with its base. getLevels flattens the rules into distinct references in the order they are first
 * seen, and getLevelIds takes ids from that result. getField, putField and generate expose the
 * whole list as one nested rules column.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This manufactured datastructure reflects a list of rules that form a stripe of
 * attribute parentage and descendancy.  The subject of any rule is the
 * descendant and the object is THE parent.
 * 
 *
 */
@Deprecated
public class AttributeChain extends TableableObject {
	/*
	 * The attribute rules making up the chain.
	 */
	ArrayList<AttributeRelationship> list;
	
	@Deprecated
	public AttributeChain(ArrayList<AttributeRelationship> _list) {
		super();
		list = _list;
	}

	@Deprecated
	public ArrayList<ClassEntityReference> getLevels() {
		
		ArrayList<ClassEntityReference> levels = new ArrayList<ClassEntityReference>();
		
		// Each rule adds its attribute and then its base when there is one. contains relies on
		// ClassEntityReference.equals to spot duplicates. For rules (A of B) and (B of C) the
		// result is [A, B, C].
		for (AttributeRelationship rule: list) {
			
			ClassEntityReference level = rule.getAttribute();
			
			if (levels.contains(level) == false) {
				
				levels.add(level);
				
			}
			
			level = rule.getBase();
			
			if (level != null) {

				if (levels.contains(level) == false) {

					levels.add(level);

				}
				
			}
			
		}
		
		return levels;
		
	}

	@Deprecated
	public ArrayList<String> getLevelIds() {
		
		ArrayList<ClassEntityReference> levels = getLevels();
		
		int n = levels.size();
		
		ArrayList<String> levelIds = new ArrayList<String>();
		
		// Stops before the last level, so [A, B, C] gives the ids of A and B; with no rules n is 0
		// and the loop does not run.
		for (int i = 0; i < n - 1; i++) {
			
			String id  = levels.get(i).getId();
			
			levelIds.add(id);
			
		}
		
		return levelIds;
		
	}

	@Deprecated 
	public ArrayList<String> getIds() {
		
		ArrayList<String> ids = new ArrayList<String>();
		
		for (AttributeRelationship rule: list) {
			
			ids.add(rule.getId());
			
		}
		
		return ids;
			
	}

	/**
	 * All the rules as themselves without processing.
	 */

	@Deprecated
	public ArrayList<AttributeRelationship> toAttributeRelationships() {
		return list;
	}

	/**
	 * Shared by all instances and returned as-is by getHeaders.
	 */
	@Deprecated
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();

	static
	{
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "rules", ""));		
	}
	
	@Deprecated
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	@Deprecated
	public Object getField(String tag) {

		Object ret = super.getField(tag);

		if (ret != null) {

			return ret;

		} else if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("rules")) {

			return new TableableSet<AttributeRelationship>(list, AttributeRelationship.class);

		} else {

			return null;

		}

	}

	@Deprecated
	public boolean putField(String tag, Object value) {

		if (super.putField(tag, value)) {

			return true;

		} else if (tag.equals("rules")) {

			// A null value resets the field to an empty list; otherwise it takes the set's own
			// list, not a copy.
			list = value == null ? new ArrayList<AttributeRelationship>() : ((TableableSet<AttributeRelationship>) value).getList();

			return true;

		} 

		return false;

	}

	@Deprecated
	public TableableObject generate(String tag) {

		if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("rules")) {

			return new TableableSet<AttributeRelationship>(new ArrayList<AttributeRelationship>(), AttributeRelationship.class);

		} else {

			return null;

		}

	}

	@Deprecated
	public AttributeChain() {
		super();
		// Starts with an empty list so that getLevels and getIds work before any putField.
		list = new ArrayList<AttributeRelationship>();
	}
	
	
	
}
