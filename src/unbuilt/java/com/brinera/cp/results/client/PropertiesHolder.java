/*
 * A PropertyValue whose value is a map from names to PropertyValue, with null as its first
 * superclass argument. It exposes the map through a single COMPOSITE "value" header. getProperties
 * casts the stored value back to that map type.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertiesHolder extends PropertyValue{

	@SuppressWarnings("unchecked")
	public PropertiesHolder(){
		super(null,null);
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, PropertyValue> getProperties() {
		return (HashMap<String, PropertyValue>) super.getPropertyValue();
	}

	public PropertiesHolder(HashMap<String, PropertyValue> _properties) {
		super(null, _properties);
	}
	
	 /**
	  * Returns a PropertiesHolder, not a plain PropertyValue. With a null map the result is a new
	  * holder whose map is also null; otherwise the map value from the superclass clone is wrapped
	  * in a new holder.
	  */
	 public PropertiesHolder clone(){
		@SuppressWarnings("unchecked")
		HashMap<String, PropertyValue> properties = getProperties();
		if(properties == null)
			return new PropertiesHolder(null);
		else {
			PropertyValue pValue = super.clone();
			@SuppressWarnings("unchecked")
			HashMap<String, PropertyValue> _properties = (HashMap<String, PropertyValue>) pValue.getPropertyValue();
			return new PropertiesHolder(_properties);
		}
	}
	
	 /**
	  * Built once when the class loads and shared by every instance.
	  */
	 protected static ArrayList<Header> HEADERS = new ArrayList<Header>();
		static{
			HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "value",""));
		}
		public ArrayList<Header> getHeaders(){
			return HEADERS;
		}
		public Object getField(String tag){
			if(Util.isTrivial(tag))
				return null;
			if(tag.equals("value")){
				return getProperties();
			}
			return null;
		}
		/**
		 * A trivial tag counts as handled; "value" is stored and returns true, and an
		 * unknown tag stores nothing and returns false.
		 */
		public boolean putField(String tag, Object value){
			if(Util.isTrivial(tag))
				return true;
			if(tag.equals("value")){
				// Stored in the inherited value field without a type check. getProperties casts it
				// back, so it should be a HashMap<String, PropertyValue>.
				this.value = value;
				return true;
			}
			return false;
		}
}
