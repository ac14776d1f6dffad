/*
 * Holds an attributeOf rule that links an attribute class reference (the subject) to a base class
 * reference (the object), with an optional schema id string. These values are mapped onto the
 * shared relationship tags through getField and putField. Expression and condition tags read as
 * fixed or null values and are discarded on write, so beyond the parent's tags only subject,
 * object and schemaId change state.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class AttributeRelationship extends RelationshipBase {
	
	ClassEntityReference attribute;
	ClassEntityReference base;
	String schemaIdString;
	
	public AttributeRelationship(String _id, String _path, String _xName, ClassEntityReference _attribute, ClassEntityReference _base, String _schemaIdString) {
		super(_id, _path, _xName);
		base = _base;
		attribute = _attribute;
		schemaIdString = _schemaIdString;
	}
	
	public ClassEntityReference getBase() {
		return base;
	}
	
	/**
	 * Returns null when base is missing; the no-argument constructor leaves base null until object
	 * is put.
	 */
	public String getBaseId() {
		if (base == null) return null;
		return base.getId();
	}
	
	public ClassEntityReference getAttribute() {
		return attribute;
	}

	public String getAttributeId() {
		return attribute.getId();
	}
	
	public String getSchemaIdString() {
		return schemaIdString;
	}
	
	public String getKind() {
		return "attributeOf";
	}
	
	// If you add fields here, _always_ modify the following function!
	public Object getField(String tag) {
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		
		if (tag.equals("subject")) return attribute;
		if (tag.equals("subjectexpression")) return null;
		if (tag.equals("ruleKind")) return "attributeOf";
		if (tag.equals("object")) return base;
		if (tag.equals("objectexpression")) return null;
		// filterTag always reads as "filter", even though filter and filterExpression are null.
		if (tag.equals("filterTag")) return "filter";
		if (tag.equals("filter")) return null;
		if (tag.equals("filterExpression")) return null;
		if (tag.equals("conditionTag")) return null;
		if (tag.equals("condition")) return null;
		if (tag.equals("conditionExpression")) return null;
		// Among the relationships shown, this is the only one that gives schemaId a value.
		if (tag.equals("schemaId")) return schemaIdString;
		return null;
	}
	
	// If you add fields here, _always_ modify the following function!
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		if (tag.equals("subject")) {
			attribute = (ClassEntityReference) val;
			return true;
		}
		if (tag.equals("subjectexpression")) return true;
		// The value is expected to be "attributeOf"; with assertions disabled, any string is
		// accepted and ignored.
		if (tag.equals("ruleKind")) { assert ((String) val).equals("attributeOf"); return true; }
		if (tag.equals("object")) {
			base = (ClassEntityReference) val;
			return true;
		}
		if (tag.equals("objectexpression")) return true;
		if (tag.equals("filterTag")) return true;
		if (tag.equals("filter")) return true;
		if (tag.equals("filterExpression")) return true;
		if (tag.equals("conditionTag")) return true;
		if (tag.equals("condition")) return true;
		if (tag.equals("conditionExpression")) return true;
		if (tag.equals("schemaId")) {
			schemaIdString = (String) val;
			return true;
		}
		return false; 
	}
	
	@Override
	public TableableObject generate(String tag) {
		if (Util.isTrivial(tag)) return null;
		// Each end gets a fresh ClassEntityReference to fill, which putField then stores in place
		// of the current one.
		if (tag.equals("object")) return new ClassEntityReference();
		if (tag.equals("subject")) return new ClassEntityReference();
		return null;
	}
	
	/**
	 * Only the attribute is created; base stays null, which getBaseId handles.
	 */
	public AttributeRelationship() {
		attribute = new ClassEntityReference();
		schemaIdString = null;
	}

}
