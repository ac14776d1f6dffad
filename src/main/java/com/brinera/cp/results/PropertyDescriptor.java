/*
 * Describes a property by tag and unit, offers shared instances for scalar and array value kinds,
 * and exposes tag and unit as a two-column table through getHeaders, getField and putField. The
 * shared instances all have an empty tag and differ only in unit, so equals and hashCode, which
 * both use tag and unit, tell them apart by unit alone.
 */
package com.brinera.cp.results;

import com.brinera.cp.clients.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PropertyDescriptor extends TableableObject implements Serializable {
	static final long serialVersionUID = -6360698561715138126L;

	public static final PropertyDescriptor NUMBER = new PropertyDescriptor("number"); 
	public static final PropertyDescriptor INTEGER = new PropertyDescriptor("integer"); 
	public static final PropertyDescriptor LONG = new PropertyDescriptor("long");  
	public static final PropertyDescriptor BOOLEAN = new PropertyDescriptor("boolean"); 
	public static final PropertyDescriptor STRING = new PropertyDescriptor("string");
	public static final PropertyDescriptor BINARY = new PropertyDescriptor("binary");
	public static final PropertyDescriptor DATE = new PropertyDescriptor("datetime"); 
	public static final PropertyDescriptor PERIOD = new PropertyDescriptor("dateperiod"); 
	public static final PropertyDescriptor ID = new PropertyDescriptor("id");
	
	/**
	 * Array units wrap the bracketed name in single quotes, unlike the scalar units above.
	 */
	public static final PropertyDescriptor NUMBER_ARRAY = new PropertyDescriptor("'number[]'"); 
	public static final PropertyDescriptor INTEGER_ARRAY = new PropertyDescriptor("'integer[]'"); 
	public static final PropertyDescriptor LONG_ARRAY 	= new PropertyDescriptor("'long[]'");  
	public static final PropertyDescriptor BOOLEAN_ARRAY = new PropertyDescriptor("'boolean[]'"); 
	public static final PropertyDescriptor STRING_ARRAY = new PropertyDescriptor("'string[]'");
	public static final PropertyDescriptor BINARY_ARRAY = new PropertyDescriptor("'binary[]'");
	public static final PropertyDescriptor ID_ARRAY = new PropertyDescriptor("'id[]'");
	public static final PropertyDescriptor DATE_ARRAY = new PropertyDescriptor("'datetime[]'"); 
	public static final PropertyDescriptor PERIOD_ARRAY = new PropertyDescriptor("'dateperiod[]'"); 

	String tag;
	String unit;

	/**
	 * Package-private shortcut that sets an empty tag, used by the shared constants above.
	 */
	PropertyDescriptor(String unit) {
		this ("", unit);
	}
	
	public PropertyDescriptor(String _tag, String _unit) {
		tag = _tag;
		unit = _unit;
	}

	/**
	 * Null tags or units throw here; hashCode uses the same tag and unit.
	 */
	public boolean equals(Object o){
		if (o instanceof PropertyDescriptor) {
			PropertyDescriptor sep = (PropertyDescriptor) o ;
			boolean b = sep.tag.equals(tag) && sep.unit.equals(unit);
			return b;
		} else return false;
	}

	/**
	 * Hashes the same two fields equals compares, so equal descriptors land in the same hash
	 * bucket.
	 */
	public int hashCode() {
		return Objects.hash(tag, unit);
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getUnit() {
		return unit;
	}
	
	/**
	 * Shared by every instance and returned directly by getHeaders: two string columns, tag first,
	 * then unit.
	 */
	protected static final ArrayList<Header> HEADERS;
	
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.add( new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
		HEADERS.add( new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "unit", "string"));
	}

	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	/**
	 * The parameter shadows the field, hence this.tag for the stored value; blank or unknown names
	 * give null.
	 */
	public Object getField(String tag) {
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("tag"))
			return this.tag;
		if (tag.equals("unit"))
			return unit;
			
		return null;
	}

	/**
	 * The superclass gets the first chance; otherwise a value for "tag" or "unit" is cast to
	 * String, so a non-String value throws ClassCastException, and other names return false.
	 */
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value))
			return true;
		if (tag.equals("tag")) {
	            this.tag = (String) value;
	            return true;
		}
		if (tag.equals("unit")) {
	            unit = (String) value;
	            return true;
		}
		return false;
	}	
	
	/**
	 * Leaves tag and unit null until putField sets them.
	 */
	public PropertyDescriptor() {}
}
