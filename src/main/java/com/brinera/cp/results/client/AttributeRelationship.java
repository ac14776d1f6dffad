/*
 * A relationship rule of kind attributeOf that pairs an attribute reference (the subject) with the
 * base reference it belongs to (the object), plus a schema id string. getField, putField and
 * generate map the subject, object and schemaId tags onto these fields, answer ruleKind with the
 * fixed kind, and accept but discard the expression, filter and condition tags on write. The base
 * may be null, and both getBaseId and AttributeChain.getLevels allow for that.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class AttributeRelationship extends RelationshipBase {
	
	private static final long serialVersionUID = 1270263852341843874L;
	/**
	 * The subject is the attribute:  [Entity].[Class] => [Entity].[Class].Attribute
	 * 
	 * The object is the Attributed Object.
	 */
	ClassEntityReference attribute, base;
	String schemaIdString;
	
	public AttributeRelationship(String id,
			String path,
			String name,
			ClassEntityReference _attribute,
			ClassEntityReference _base,
			String _schemaIdString) {
		super(id, path, name);
		base = _base;
		attribute = _attribute;
		schemaIdString = _schemaIdString;
	}

	public ClassEntityReference getBase() { 
		return base;
	}

	/**
	 * Returns null for a rule without a base instead of failing.
	 */
	public String getBaseId() { 
		if (base == null) {
			return null;
		} else {
			return base.getId();
		}
	}

	public ClassEntityReference getAttribute() {
		return attribute;
	}

	/**
	 * Unlike getBaseId, this needs attribute to be non-null.
	 */
	public String getAttributeId() { 
		return attribute.getId();
	}

	public String getSchemaIdString() {
		return schemaIdString;
	}

	public String getKind() {
		return "attributeOf";
	}

	public Object getField(String tag) {

		Object ret = super.getField(tag);

		if (ret != null) {

			return ret;

		} else if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("subject")) {

			return attribute;		
			
		} else if (tag.equals("subjectexpression")) {
							
			return null;
			
		} else if (tag.equals("ruleKind")) {
			
			return "attributeOf";
			
		} else if (tag.equals("object")) {
			
			return base;

		} else if (tag.equals("objectexpression")) {

			return null;

		} else if (tag.equals("filterTag")) {

			// Reads as the constant "filter"; a value written to filterTag is dropped, so reads
			// keep returning this.
			return "filter";

		} else if (tag.equals("filter")) {

			return null;

		} else if (tag.equals("filterExpression")) {

			return null;

		} else if (tag.equals("conditionTag")) {

			return null;

		} else if (tag.equals("condition")) {

			return null;

		} else if (tag.equals("conditionExpression")) {

			return null;

		} else if (tag.equals("schemaId")) {

			return schemaIdString;

		} else {

			return null;

		}

	}

	@Override
	public boolean putField(String tag, Object value) {

		if (super.putField(tag, value)) {

			return true;

		} else if (tag.equals("subject")) {

			// The cast has no type check: a value that is not a reference throws
			// ClassCastException, and null clears the attribute.
			attribute = (ClassEntityReference) value;

			return true;		
			
		} else if (tag.equals("subjectexpression")) {
							
			return true;  // Drop
			
		} else if (tag.equals("ruleKind")) {
			
			assert ((String) value).equals("attributeOf");
			
			return true;
			
		} else if (tag.equals("object")) {
			
			base = (ClassEntityReference) value;

			return true;

		} else if (tag.equals("objectexpression")) {

			return true;  // Drop

		} else if (tag.equals("filterTag")) {

			return true;  // Drop

		} else if (tag.equals("filter")) {

			return true;  // Drop

		} else if (tag.equals("filterExpression")) {

			return true;  // Drop

		} else if (tag.equals("conditionTag")) {

			return true;  // Drop

		} else if (tag.equals("condition")) {

			return true;  // Drop

		} else if (tag.equals("conditionExpression")) {

			return true;  // Drop

		} else if (tag.equals("schemaId")) {

			schemaIdString = (String) value;

			return true;  

		} else {

			return false;

		}

	}

	/**
	 * Both subject and object get a fresh empty reference, which a reader fills and then hands
	 * back through putField.
	 */
	public TableableObject generate(String tag) {

		if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("object")) {

			return new ClassEntityReference();

		} else if (tag.equals("subject")) {

			return new ClassEntityReference();

		} else {

			return null;

		} 

	}

	/**
	 * base stays null until an object value is put; attribute starts as an empty reference so that
	 * getAttributeId works.
	 */
	public AttributeRelationship() {
		super();
		attribute = new ClassEntityReference();
		schemaIdString = null;
	}

}
