/*
 * Stores a name/value string pair for a member property. createFromPropertyValue builds it from a
 * PropertyValue's "name" and "value" display values, and equality and hashing use both fields
 * null-safely.
 */
package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;

public class BpmaMemberProperty {
	/* members */
	String name;
	String value;

	/* property tags */
	protected final static String NAME_TAG = "name";
	protected final static String VALUE_TAG = "value";

	/**
	 * Construction
	 */
	public BpmaMemberProperty() {
		name = null;
		value = null;
	}

	public BpmaMemberProperty(String _name, String _value) {
		setName(_name);
		value = _value;
	}

	/**
	 * Accessors
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String _value) {
		value = _value;
	}

	/**
	 * Static contructor.
	 * 
	 * @param propValue property value holding the name and value tags
	 * @return BpmaMemberProperty
	 * @throws CPException
	 */
	public static BpmaMemberProperty createFromPropertyValue(PropertyValue propValue)
			throws CPException {
		// Reads the display value of the name tag, then of the value tag, and passes both to the
		// two-argument constructor.
		return new BpmaMemberProperty(propValue.getPropertyDisplayValue(NAME_TAG), propValue
				.getPropertyDisplayValue(VALUE_TAG));
	}

	/**
	 * equals.
	 * 
	 * @param obj
	 * @return boolean
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		if (!(obj instanceof BpmaMemberProperty)) return false;
		BpmaMemberProperty compObj = (BpmaMemberProperty) obj;

		boolean nameCheck = name == null ? compObj.name == null : name.equals(compObj.name);
		boolean valCheck = value == null ? compObj.value == null : value.equals(compObj.value);

		return nameCheck && valCheck;
	}

	@Override
	public final int hashCode() {
		int oddPrime = 37;
		int result = 17;
		// Example: with both fields null, result is 37*17+0 = 629, then 629*37+0 = 23273.
		result = oddPrime * result + (name == null ? 0 : name.hashCode());
		result = oddPrime * result + (value == null ? 0 : value.hashCode());
		return result;
	}
}
