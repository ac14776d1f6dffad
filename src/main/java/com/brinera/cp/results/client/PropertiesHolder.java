/*
 * Wraps a map of named PropertyValue entries as a single PropertyValue, storing the map as the
 * value with a null first argument to the base constructor. It exposes one composite column,
 * "value", read through getProperties and written straight into the inherited value field.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertiesHolder extends PropertyValue
{
	private static final long serialVersionUID = 45854908261802613L;
	public PropertiesHolder()	{   super(null, null);	}
	
	public PropertiesHolder(HashMap<String, PropertyValue> _properties)
	{
		super(null,_properties);
	}
	
	public HashMap<String, PropertyValue> getProperties()
	{
		// Casts the inherited value back to a map, so anything stored through putField must be a
		// HashMap of PropertyValue entries.
		return  (HashMap<String, PropertyValue>)super.getPropertyValue();
	}
	
	public PropertiesHolder clone()
	{
		HashMap<String, PropertyValue> properties = getProperties();
		if(properties == null)
			return new PropertiesHolder(null); //to return a non-null properties object
		// The copy comes from PropertyValue.clone and its value is rewrapped, so the result is
		// again a PropertiesHolder.
		PropertyValue pValue = super.clone();
		HashMap<String, PropertyValue> _properties = (HashMap<String, PropertyValue>)pValue.getPropertyValue();
		return new PropertiesHolder(_properties);
	}
	protected static final ArrayList<Header> HEADERS = new ArrayList<Header>();
	static
	{
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "value",""));
	}
	public ArrayList<Header> getHeaders()
	{
		return HEADERS;
	}
	public Object getField(String tag)
	{
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("value"))
			return getProperties();
		return null;
	}
	/**
	 * A blank tag counts as handled, and so is "value", which is stored.
	 */
	public boolean putField(String tag, Object value)
	{
		if(Util.isTrivial(tag))
			return true;
		if(tag.equals("value")){
			this.value = value;
			return true;
		}
		return false;
	}
}
