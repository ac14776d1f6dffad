/*
 * Represents one member row: a class instance, an optional attribute instance, an index and a map
 * of property values, on top of the EntityBase fields. Columns for the nested objects are
 * flattened by tag prefix. getHeaders lists the instance's headers as "instance"+tag and
 * ClassInstanceBase's as "attribute"+tag, and getField and putField strip that prefix and forward
 * the rest to the matching object. The base class answers first in both accessors. generate hands
 * out the nested instance or attribute, creating it when absent.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberNode extends EntityBase
{
	private static final long serialVersionUID = -4249269067398220789L;

	HashMap<String, PropertyValue> properties;
	ClassInstanceBase instance;
	HierarchyEntityReference hierarchy;
	/**
	 * Optional; null until a non-null attribute value is put or generate asks for it, and the
	 * attribute getters return null while it is unset.
	 */
	ClassInstanceBase attribute;
	int index;
	
	public MemberNode(String id, String xName, ClassInstanceBase instance, ClassInstanceBase attribute, int index, HashMap<String, PropertyValue> properties, HierarchyEntityReference hierarchy)
	{
		super(instance.getName(),id, xName);
		this.instance = instance;
		this.properties = properties;
		this.attribute = attribute;
		this.index = index;
		this.hierarchy = hierarchy;
	}
	
	public String getInstance()
	{
		return getName();
	}
	
	public ClassInstanceBase getInstanceBase()
	{
		return instance;
	}
	
	public HierarchyEntityReference getHierarchyReference()
	{
		return hierarchy;
	}
	
	public ClassEntityReference getInstanceClass()
	{
		return instance.getClassReference();		//computes the class from the instance
	}
	
	public String getAttribute()
	{
		if(attribute == null)
			return null;
		return attribute.getDisplayName();	//display name, whereas getInstance returns the name
	}
	
	public ClassEntityReference getAttributeClass()
	{
		if(attribute == null)
			return null;
		return attribute.getClassReference();
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public ResultTypes.ObjectType getObjectType()
	{
		return ResultTypes.ObjectType.MEMBERSET;
	}
	
	public HashMap<String, PropertyValue> getProperties()
	{
		return properties;
	}
	
	@Override
	public ArrayList<Header> getHeaders()
	{
		ArrayList<Header> headers = new ArrayList<Header>();
		// Column order is base columns, instance columns, attribute columns, then attributeunit,
		// index and properties.
		headers.addAll(EntityBase.HEADERS);
		for(Header	header : instance.getHeaders())
			headers.add(new Header(header.getObjectType(), header.getType(), "instance"+header.getTag(), header.getUnit()));
		// Attribute columns come from the static ClassInstanceBase list, so they appear even when
		// attribute is null.
		for(Header	header : ClassInstanceBase.HEADERS)
			headers.add(new Header(header.getObjectType(), header.getType(), "attribute"+header.getTag(), header.getUnit()));
		// Example: "attributeunit" is served by getField stripping "attribute" and asking the
		// attribute for "unit".
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "attributeunit", "string"));
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.INTEGER, "index", "integer"));
		headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "properties", ""));
		return headers;
	}
	public MemberNode()
	{
		// Only the instance is created here; attribute, properties and hierarchy stay null and
		// index is 0.
		instance = new ClassInstanceBase();
	}
	
	@Override
	public Object getField(String tag)
	{
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("properties"))
			return properties;
		if(tag.equals("index"))
			return index;
		// Example: "instancename" becomes "name" on the instance; properties and index are tested
		// first, so they are never forwarded.
		if(tag.startsWith("instance"))
		{
			tag = tag.substring("instance".length());
			return instance.getField(tag);
		}
		if(tag.startsWith("attribute"))
		{
			if(attribute == null)
				return null;
			tag = tag.substring("attribute".length());
			return attribute.getField(tag);
		}
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object value)
	{
		if(super.putField(tag, value))
			return true;
		if(tag.equals("properties"))
		{
			properties = (HashMap<String, PropertyValue>)value;
			return true;
		}
		if(tag.equals("index"))
		{
			// The value must be an Integer; it is unboxed into the int field.
			index = (Integer)value;
			return true;
		}
		if(tag.startsWith("instance"))
		{
			tag = tag.substring("instance".length());
			return instance.putField(tag, value);
		}
		if(tag.startsWith("attribute"))
		{
			if(value != null)	//null values leave the attribute unset
			{
				// The attribute is created lazily on the first non-null value, so a row of null
				// attribute columns leaves it null.
				if(attribute == null)
					attribute = new ClassInstanceBase();
				tag = tag.substring("attribute".length());
				return attribute.putField(tag, value);
			}
			return true;
		}
		return false;
	}
	@Override
	public TableableObject generate(String tag)
	{
		if(Util.isTrivial(tag))
			return null;
		// Instance generation answers to tags starting with "class", while field access uses the
		// "instance" prefix.
		if(tag.startsWith("class"))
		{
			if(instance == null)
				instance = new ClassInstanceBase();
			return instance;
		}
		if(tag.startsWith("attribute"))
		{
			if(attribute == null)
				attribute = new ClassInstanceBase();
			return attribute;
		}
		return null;
	}
}
