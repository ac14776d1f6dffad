/*
 * A single mapping entry made of three strings, id, tag and expression, that are read and written
 * by tag name. The tag "expression" maps to the expr field. The constructor takes its arguments in
 * the order tag, id, expr, while the headers list them as id, expression, tag.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class IdTagMapComponent extends TableableObject {
	String id;
	String tag;
	String expr;
	
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "expression", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
	}
	
	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}

	public IdTagMapComponent(String tag, String id, String expr) {
		this.tag = tag;
		this.id = id;
		this.expr = expr;
	}
	
	@Override
	public Object getField(String tag) {
		// The parameter tag shadows the field, so the stored value is read as this.tag, while tag
		// is the name being looked up.
		if ( Util.isTrivial(tag) ) return null;
		
		if ( tag.equals("tag")) return this.tag;
		if ( tag.equals("id")) return this.id;
		if ( tag.equals("expression")) return this.expr;
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		// The same shadowing applies here: tag is the name being written and this.tag receives the
		// value; no trivial-tag check comes first in this method.
		if ( tag.equals("tag")) { 
			this.tag = (String)value;
			return true;
		}
		if ( tag.equals("id")) {
			this.id = (String)value;
			return true;
		}
		if ( tag.equals("expression")) {
			this.expr = ((String)value);
			return true;
		}
		return false;
	}

	public String getTag() { return tag; }
	public String getId() { return id; }
	public String getExpr() { return expr; }
	
	public IdTagMapComponent() {}



}
