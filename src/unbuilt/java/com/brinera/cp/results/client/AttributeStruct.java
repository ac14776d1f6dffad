/*
 * Groups a list of schema components with a structKind string as a two-column row: rules as a
 * nested set and structKind as a string. getField wraps the rules list in a TableableSet, generate
 * supplies an empty set to fill, and putField unwraps it back into the list.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class AttributeStruct extends TableableObject {
	
	ArrayList<SchemaComponent> rules;
	String structKind;
	
	public AttributeStruct(ArrayList<SchemaComponent> _rules, String _structKind) {
		rules = _rules;
		structKind = _structKind;
	}
	
	public ArrayList<SchemaComponent> getRules() {
		return rules;
	}
	
	public String getStructKind() {
		return structKind;
	}

	/**
	 * Starts from an empty list, not from a parent's headers, so rules and structKind are the only
	 * columns.
	 */
	private static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "rules", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "structKind", "string"));
	}
	
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	@Override
	public Object getField(String tag) {
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		
		if (tag.equals("rules")) return new TableableSet<SchemaComponent>(rules, SchemaComponent.class);
		if (tag.equals("structKind")) return structKind;
		return null;
	}

	@Override
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		if (tag.equals("rules")) {
			// A null value resets rules to an empty list instead of null, so a row with no nested
			// rules ends with zero components.
			rules = val == null ? new ArrayList<SchemaComponent>() : ((TableableSet<SchemaComponent>) val).getList();
			return true;
		}
		if (tag.equals("structKind")) {
			structKind = (String) val;
			return true;
		}
		return false;
	}
	
	@Override
	public TableableObject generate(String tag) {
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("rules")) return new TableableSet<SchemaComponent>(new ArrayList<SchemaComponent>(), SchemaComponent.class);
		return null;
	}
	
	/**
	 * Leaves rules and structKind null until putField or the other constructor sets them.
	 */
	public AttributeStruct() {
	}

}
