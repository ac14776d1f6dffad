/*
 * Models a rule set whose only own data is a schema id string. It accepts every relationship
 * column on write so a full row can be loaded, but stores just schemaId; on read it answers
 * ruleKind with "ruleset", filterTag with "filter", schemaId with the stored string and the
 * remaining columns with null.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;

public class RuleSetRelationship
		extends RelationshipBase {
	String schemaIdString;
	
	public RuleSetRelationship(String id, String path, String xName, 
			String schemaIdString) {
		super(id, path, xName);
		this.schemaIdString = schemaIdString;
	}

	public String getSchemaIdString() {
		return schemaIdString;
	}
	
	public String getKind() {
		return "ruleset";
	}

	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		// Base tags win, so ruleKind shows a kind set through putField before falling back to
		// "ruleset" below.
		if (obj != null) return obj;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("subject"))
			return null;
		if (tag.equals("subjectexpression")) 
			return null;
		if (tag.equals("ruleKind"))
			return "ruleset";
		if (tag.equals("object"))
			return null;
		if (tag.equals("objectexpression"))
			return null;
		if (tag.equals("filterTag"))
			return "filter";
		if (tag.equals("filter"))
			return null;
		if (tag.equals("filterExpression"))
			return null;
		if (tag.equals("conditionTag"))
			return null;
		if (tag.equals("condition"))
			return null;
		if (tag.equals("conditionExpression"))
			return null;
		if (tag.equals("schemaId"))
			return schemaIdString;
		return null;
	}
	@Override
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value)) return true;
		// These tags are accepted and dropped so that loading a generic relationship row does not
		// fail on them.
		if (tag.equals("subject"))
			return true;
		if (tag.equals("subjectexpression"))
			return true;
		if (tag.equals("ruleKind"))
			return true;
		if (tag.equals("object"))
			return true;
		if (tag.equals("objectexpression"))
			return true;
		if (tag.equals("filterTag"))
			return true;
		if (tag.equals("filter"))
			return true;
		if (tag.equals("filterExpression"))
			return true;
		if (tag.equals("conditionTag"))
			return true;
		if (tag.equals("condition"))
			return true;
		if (tag.equals("conditionExpression"))
			return true;
		if (tag.equals("schemaId")) {
			schemaIdString = (String)value;
			return true;
		}
		else
			return false;
	}
	
	public RuleSetRelationship() {
		schemaIdString = null;
	}
}
