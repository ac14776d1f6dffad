/*
 * Describes one table column by object type, content type, tag and unit.
 */
package com.brinera.cp.results;

import java.io.Serializable;

public class Header implements Serializable {

	static final long serialVersionUID = 8238887953336810951L;
	
  	private ResultTypes.ObjectType objectType;
	private ResultTypes.ContentType contentType;
	private String tag;
	private String unit;
	
	public Header(ResultTypes.ObjectType _objectType, ResultTypes.ContentType _contentType, String _tag, String _unit) {
		objectType = _objectType;
		contentType = _contentType;
		tag = _tag;
		unit = _unit;
	}

	/**
	 * Shorthand for a column whose content type is NESTED.
	 */
	public Header(ResultTypes.ObjectType _objectType, String _tag, String _unit) {
		objectType = _objectType;
		contentType = ResultTypes.ContentType.NESTED;
		tag = _tag;
		unit = _unit;
	}
	
	/**
	 * Returns the content type, not the object type.
	 */
	public ResultTypes.ContentType getType() {
		return contentType;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public ResultTypes.ObjectType getObjectType() {
		return objectType;
	}
	
	/**
	 * Unit is left out, so headers differing only in unit compare equal; a null objectType,
	 * contentType or tag on this header throws.
	 */
	public boolean equals(Object o) {
		if (o instanceof Header) {
			Header header = (Header) o;
			return objectType.equals(header.objectType) && 
				contentType.equals(header.contentType) && 
				tag.equals(header.tag);
		} else
			return false;
	}

}
