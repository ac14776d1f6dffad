/*
 * Models a restriction rule: an anchor entity restricted by an expression. getField and putField
 * try the four RelationshipBase tags first, then map the other relationship columns, subject to
 * the anchor and the object columns to the expression; most remaining columns read as null and are
 * accepted on write without being stored. generate supplies the nested objects a reader fills
 * before passing them back through putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.TableableObject;

public class RestrictionRelationship
		extends RelationshipBase {
	QueryableEntity anchor;
	ExpressionStructure expression;
	
	public RestrictionRelationship(String id, String name, String xName, QueryableEntity anchor, ExpressionStructure expression) {
		super(id, name, xName);
		this.anchor = anchor;
		this.expression = expression;
	}
	
	public ExpressionStructure getExpression() {
		return expression;
	}
	
	public String getExpressionString() {
		return expression.getExpressionString();
	}
	
	public String getXExpressionString() {
		return expression.getXExpressionString();
	}
	
	public String getProperty() {
		return anchor.getTag();
	}
	
	/**
	 * Builds a new reference from the anchor's id, path and xName on each call; changes to it do
	 * not reach the anchor.
	 */
	public ClassEntityReference getClassEntityReference() {
		return new ClassEntityReference(anchor.getId(), anchor.getPath(), anchor.getXName());
	}
	
	public String getKind() {
		return "restrictedBy";
	}

	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if (obj != null) return obj;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("subject"))
			return anchor;
		if (tag.equals("subjectexpression")) 
			return null;
		// Reached only when the inherited kind field is null, so an unset kind still reads as
		// restrictedBy.
		if (tag.equals("ruleKind"))
			return "restrictedBy";
		if (tag.equals("object"))
			return expression;
		if (tag.equals("objectexpression"))
			return expression;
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
			return null;
		return null;
	}
	@Override
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value)) return true;
		// Only subject and objectexpression change state here; the other listed tags are accepted
		// without effect, and an unknown tag returns false.
		if (tag.equals("subject"))
			anchor = (QueryableEntity)value;
		else if (tag.equals("subjectexpression"))
			return true;
		else if (tag.equals("ruleKind"))
			assert((String)value).equals("restrictedBy");
		else if (tag.equals("object"))
			return true;
		else if (tag.equals("objectexpression"))
			expression = (ExpressionStructure)value;
		else if (tag.equals("filterTag"))
			return true;
		else if (tag.equals("filter"))
			return true;
		else if (tag.equals("filterExpression"))
			return true;
		else if (tag.equals("conditionTag"))
			return true;
		else if (tag.equals("condition"))
			return true;
		else if (tag.equals("conditionExpression"))
			return true;
		else if (tag.equals("schemaId"))
			return true;
		else
			return false;
		return true;
	}
	
	@Override
	public TableableObject generate(String tag) {
		// Returns the existing anchor, creating one only when missing, so nested subject fields
		// are written into the object this relationship holds.
		if (tag.equals("subject")) {
			if (anchor == null) anchor = new QueryableEntity();
			return anchor;
		}
		// A fresh instance on each call; this object keeps no reference to it.
		if (tag.equals("object"))
			return new ExpressionStructure();
		return null;
	}
	
	/**
	 * Starts with an empty anchor so generate("subject") and getField have something to return;
	 * expression stays null until objectexpression is put.
	 */
	public RestrictionRelationship() {
		this.anchor = new QueryableEntity();
	}
}
