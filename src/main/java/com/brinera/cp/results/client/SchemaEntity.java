/*
 * Represents a schema: an entity with an info string and a list of SchemaComponent rules exposed
 * as a nested column. Reads wrap the list in a TableableSet, writes take the list back out of one,
 * and generate hands out an empty set for a reader to fill before it is put back under "rules".
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class SchemaEntity
		extends EntityBase {
	String info;
	/**
	 * Null after the no-argument constructor until "rules" is put.
	 */
	ArrayList<SchemaComponent> rules;

	public SchemaEntity(String id, String path, String xName, ArrayList<SchemaComponent> rules, String info) {
		super(path, id, xName);
		this.info = info;
		this.rules = rules;
	}
	
	public String getInfo() {
		return info;
	}

	public ArrayList<SchemaComponent> getRules() {
		return rules;
	}
	
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.SCHEMA;
	}

	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "rules", ""));
	}
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if (obj != null) return obj;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("info"))
			return info;
		else if (tag.equals("rules"))
			return new TableableSet<SchemaComponent>(rules, SchemaComponent.class);
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value)) return true;
		if (tag.equals("info"))
			info = (String)value;
		else if (tag.equals("rules"))
			rules = ((TableableSet<SchemaComponent>)value).getList();
		else
			return false;
		return true;
	}
	
	@Override
	public TableableObject generate(String tag) {
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("rules"))
			return new TableableSet<SchemaComponent>(new ArrayList<SchemaComponent>(), SchemaComponent.class);
		return null;
	}
	
	public SchemaEntity() {
	}
}
