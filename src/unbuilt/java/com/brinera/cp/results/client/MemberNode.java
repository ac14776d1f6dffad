/*
 * Represents one member entry: a ClassInstanceBase instance, an optional attribute instance, an
 * integer index, a property map and a hierarchy reference. The instance's and attribute's fields
 * are reached through the "instance" and "attribute" tag prefixes, which are stripped before the
 * call is passed on. Headers are built on each call from the base headers, the current instance's
 * headers, ClassInstanceBase headers with the attribute prefix, and then "attributeunit", "index"
 * and "properties". The object type is always MEMBERSET.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberNode extends EntityBase{
	HashMap<String, PropertyValue> properties;
	ClassInstanceBase instance;
	HierarchyEntityReference hierarchy;
	ClassInstanceBase attribute;
	int index;
	
	public MemberNode(String id, String xName, ClassInstanceBase instance, ClassInstanceBase attribute, int index, 
			HashMap<String, PropertyValue> properties, HierarchyEntityReference hierarchy) {
		// instance must be non-null, because its name is read here as the first superclass
		// argument.
		super(instance.getName(), id, xName);
		this.instance = instance;
		this.properties = properties;
		this.attribute = attribute;
		this.index = index;
		this.hierarchy = hierarchy;
	}
	
	public String getInstance(){
		return getName();
	}
	
	public ClassInstanceBase getInstanceBase(){
		return instance;
	}
	
	public HierarchyEntityReference getHierarchyReference(){
		return this.hierarchy;
	}
	
	public ClassEntityReference getInstanceClass(){
		return instance.getClassReference();
	}
	
	public String getAttribute(){
		if(attribute == null)
			return null;
		return attribute.getDisplayName();
	}
	
	public ClassEntityReference getAttributeClass(){
		if(attribute == null)
			return null;
		return attribute.getClassReference();
	}
	
	public int getIndex(){
		return index;
	}

	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.MEMBERSET;
	}

	public HashMap<String, PropertyValue> getProperties(){
		return this.properties;
	}
	
	/**
	 * Rebuilt on each call because the list includes the headers of the instance held at that
	 * moment.
	 */
	public ArrayList<Header> getHeaders(){
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.addAll(EntityBase.HEADERS);
			
		for(Header header : instance.getHeaders())
			headers.add(new Header(header.getObjectType(), header.getType(), 
					"instance"+header.getTag(), header.getUnit()));
		for(Header header : ClassInstanceBase.HEADERS)
			headers.add(new Header(header.getObjectType(), header.getType(), 
					"attribute"+header.getTag(), header.getUnit()));

		// Because this tag starts with "attribute", getField and putField trim it to "unit" and
		// pass it to the attribute.
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "attributeunit", "string"));
		
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.INTEGER, "index", "integer"));
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "properties", ""));
		return headers;
	}
	
	public Object getField(String tag){
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("properties")){
			return this.properties;	
		}else if(tag.equals("index")){
			// The int is autoboxed to an Integer on return.
			return index;
		}else if(tag.startsWith("instance")){
			tag = tag.substring("instance".length());
			return instance.getField(tag);
		}else if(tag.startsWith("attribute")){
			// With no attribute set, every attribute-prefixed tag reads as null.
			if(attribute == null)
				return null;
			tag = tag.substring("attribute".length());
			return attribute.getField(tag);
		}else
			return null;
	}
	
	public boolean putField(String tag, Object value){
		if(super.putField(tag, value))
			return true;
		if(tag.equals("properties")){
			properties = (HashMap<String, PropertyValue>) value;
			return true;	
		}else if(tag.equals("index")){
			// Unboxes the value, so it must be a non-null Integer.
			index = (Integer) value;
			return true;
		}else if(tag.startsWith("instance")){
			tag = tag.substring("instance".length());
			return instance.putField(tag, value);
		}else if(tag.startsWith("attribute")){
			// Null attribute values are accepted without creating an attribute, so a row whose
			// attribute columns are all null leaves attribute null.
			if(value == null)
				return true;
			// The first non-null attribute value creates the attribute lazily.
			if(attribute == null)
				attribute = new ClassInstanceBase();
			tag = tag.substring("attribute".length());
			return attribute.putField(tag, value);
		}else
			return false;
	}
	
	public TableableObject generate(String tag){
		if(Util.isTrivial(tag))
			return null;
		else if(tag.startsWith("class")){
			if(instance == null)
				instance = new ClassInstanceBase();
			return instance;
		}else if(tag.startsWith("attribute")){
			if(attribute == null)
				attribute = new ClassInstanceBase();
			return attribute;
		}
		return null;
	}
	
	/**
	 * Only the instance is created; attribute, properties and hierarchy stay null until set.
	 */
	public MemberNode(){
		instance = new ClassInstanceBase();
	}
}
