/*
 * One entry of an IdTagMap that holds three strings: a tag, an id and an expression. getField and
 * putField map the column names "tag", "id" and "expression" onto these fields, with "expression"
 * stored in expr. Neither method consults TableableObject.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.io.Serializable;
import java.util.ArrayList;

public class IdTagMapComponent extends TableableObject implements Serializable {
	public IdTagMapComponent(String tag, String id, String expr) {
		this.tag = tag;
		this.id = id;
		this.expr = expr;
	}
	private static final long serialVersionUID = 7802695305285607319L;
	String tag;
	String id;
	String expr;
		
	/**
	 * Column order is id, expression, tag, which differs from the order of the fields.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "expression", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
	}
	
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}	
	
	public Object getField(String tag) {
		if (Util.isTrivial(tag))
			return null;
		// The parameter shadows the field, so this.tag is needed to return the stored tag instead
		// of the lookup key.
		if (tag.equals("tag")) 
			return this.tag;
		else if (tag.equals("id"))
			return id;
		else if (tag.equals("expression"))
			return expr;
		else
			return null;
	}
	
	public boolean putField(String tag, Object value) {
		// Unlike getField, there is no Util.isTrivial check, so a null tag throws
		// NullPointerException on this first equals call.
		if (tag.equals("tag")) {
			this.tag = (String) value;
		}
		else if (tag.equals("id"))
			id = (String) value;
		else if (tag.equals("expression"))
			expr = (String) value;
		else
			return false;
		return true;
	}

	public String getTag() {
		return tag;
	}
	
	public String getId() {
		return id;
	}
	
	public String getExpr() {
		return expr;
	}
	
	public IdTagMapComponent() {}
}
