/*
 * Wraps a base entity with a tag string and a nested context entity, and exposes both through the
 * tag-keyed getField, putField and generate calls. The context's fields are addressed by putting
 * "context" in front of the context's own tag. For that reason the header list is the base
 * headers, then "tag", then each base header again with that prefix. Every accessor asks the
 * superclass first and uses its own tags only when the superclass gives nothing.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class QueryableEntity extends EntityBase{
	EntityBase context;
	String tag;
	
	public QueryableEntity(String id, String path, String xName, EntityBase context, String tag) {
		super(path, id, xName);
		this.context = context;
		this.tag = tag;
	}
	
	public EntityBase getContext(){
		return context;
	}
	
	public String getTag(){
		return tag;
	}
	
	/**
	 * Built once when the class loads and shared by every instance, so callers of getHeaders must
	 * not change the list.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static{
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
		for(Header header : EntityBase.HEADERS)
			HEADERS.add(new Header(header.getObjectType(), header.getType(), 
					"context"+header.getTag(), header.getUnit()));
	}
	public ArrayList<Header> getHeaders(){
		return HEADERS;
	}
	
	public Object getField(String tag){
		// A non-null answer from the base class wins, so only tags the base leaves unanswered
		// reach the checks below.
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("tag")){
			return this.tag;	
		}else if(tag.startsWith("context")){
			// Strips the prefix before asking the context, so "contextX" is looked up on the
			// context as "X".
			tag = tag.substring("context".length());
			return context.getField(tag);
		}
		return null;
	}

	public boolean putField(String tag, Object value){
		if(super.putField(tag, value))
			return true;
		if(tag.equals("tag")){
			this.tag = (String) value;
			return true;	
		}else if(tag.startsWith("context")){
			tag = tag.substring("context".length());
			return context.putField(tag, value);
		}
		return false;
	}
	
	public TableableObject generate(String tag){
		TableableObject obj = super.generate(tag);
		if(obj!=null)
			return obj;
		// Any tag starting with "context" returns the whole context entity. If none is set, an
		// empty EntityBase is created first, so a caller filling fields always gets a target.
		if(tag.startsWith("context")){
			if(this.context == null)
				context =new EntityBase();
			return context;
		}
		return null;
	}
	
	/**
	 * Starts with an empty context so that prefixed writes through putField have an object to land
	 * in.
	 */
	QueryableEntity(){
		context = new EntityBase();
	}
}
