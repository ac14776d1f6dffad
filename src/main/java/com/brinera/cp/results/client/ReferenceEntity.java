/*
 * Represents an entity that points at another entity, keeping the target's id, path and xName in
 * an inner EntityBase, next to a type string and a free-text info value. Tag-based reads and
 * writes go to EntityBase first and only then handle the five reference tags, which the class adds
 * to its header list after the inherited columns.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

public class ReferenceEntity extends EntityBase {
	/**
	 * Holds the target's id, path and xName; the reference tags are read from and written to it,
	 * so it has to exist before putField runs.
	 */
	EntityBase referenced;
	String referencedType;
	String info;
	
	
	public ReferenceEntity(String id, String path, String xName, 
			String referencedId, String referencedPath, String referencedXName, String referencedType, String info) {
		super(path, id, xName);
		this.referenced = new EntityBase(referencedPath, referencedId, referencedXName);
		this.referencedType = referencedType;
		this.info = info;
	}
	
	public String getReferencedObject() {
		return referenced.getPath();
	}
	
	public String getReferencedId() {
		return referenced.getId();
	}
	
	public String getReferencedType() {
		return referencedType;
	}
	
	public String getInfo() {
		return info;
	}

	/**
	 * Built once when the class loads: the inherited EntityBase columns first, then the five
	 * reference columns, so a row lists base fields before reference fields.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "referencedId", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "referenced", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "referencedxname", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "referencedType", "string"));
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
		if (tag.equals("referencedId")) return getReferencedId();
		if (tag.equals("referenced")) return getReferencedObject();
		if (tag.equals("referencedxname")) return referenced.getXName();
		if (tag.equals("referencedType")) return referencedType;
		if (tag.equals("info")) return info;
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value)) return true;
		// Reference tags are renamed onto the inner entity's own tags and its answer is returned
		// as is; for example "referenced" writes the inner "name".
		if (tag.equals("referencedId")) return referenced.putField("id", value);
		if (tag.equals("referenced")) return referenced.putField("name", value);
		if (tag.equals("referencedxname")) return referenced.putField("xname", value);
		if (tag.equals("referencedType")) {
			referencedType = (String) value;
			return true;
		}
		if (tag.equals("info")) {
			info = (String) value;
			return true;
		}
		return false;
	}

	/**
	 * Creates an empty target so that putField can hand reference tags to it right after
	 * construction.
	 */
	public ReferenceEntity() {
		this.referenced = new EntityBase();
	}
}
