/*
 * Links a primary and a foreign EntityBase through an optional ExpressionStructure and a join type
 * string. It maps itself onto a general rule tag set: subject is the primary source, object is the
 * foreign source, the expression fills the aux slots and the type goes in "filterTag". Tags it
 * holds no data for read as null and take writes as no-ops that return true. This lets a general
 * reader or writer walk the full tag list. Equality uses the ids when both are present.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.TableableObject;

public class JoinRelationship extends RelationshipBase{
	EntityBase primarySource, foreignSource;
	ExpressionStructure expression;
	String type;
	
	public JoinRelationship(String id, String path, String xName, EntityBase primarySource,
			EntityBase foreignSource, ExpressionStructure expression, String type) {
		super(id, path, xName);
		this.primarySource = primarySource;
		this.foreignSource = foreignSource;
		this.expression = expression;
		this.type = type;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public ExpressionStructure getExpression(){
		return this.expression;
	}
	
	public String getExpressionString(){
		if(expression != null)
			return expression.getExpressionString();
		return null;
	}
	
	public String getPrimarySourceId(){
		return primarySource.getId();
	}
	
	public String getForeignSourceId(){
		return foreignSource.getId();
	}

	public String getType(){ return type; }

	public Object getField(String tag){
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		// Each tag is matched by exact, case-sensitive equality, so "subjectExpression" would fall
		// through to null.
		if(tag.equals("subject")){
			return primarySource;
		}else if(tag.equals("subjectexpression")){
			return null;
		}else if(tag.equals("ruleKind")){
			// A constant: every join reports "joinsTo" whatever its type.
			return "joinsTo";
		}else if(tag.equals("object")){
			return foreignSource;
		}else if(tag.equals("objectexpression")){
			return null;
		}else if(tag.equals("auxTag")){
			return "expression";
		}else if(tag.equals("auxTerm")){
			// Derived from the expression, so it is null when no expression is set; writing
			// "auxTerm" is ignored, so the expression must come back through "auxExpression".
			return (expression == null? null : expression.getExpressionString());
		}else if(tag.equals("auxExpression")){
			return expression;	
		}else if(tag.equals("filterTag")){
			return type;
		}else if(tag.equals("filter")){
			return null;
		}else if(tag.equals("filterExpression")){
			return null;
		}else if(tag.equals("conditionTag")){
			return null;
		}else if(tag.equals("condition")){
			return null;
		}else if(tag.equals("conditionExpression")){
			return null;
		}else if(tag.equals("schemaId")){
			return null;
		}
		return null;
	}

	public boolean putField(String tag, Object value){
		if(super.putField(tag, value))
			return true;
		// Only subject, object, auxExpression and filterTag change state here; the other known
		// tags are accepted and dropped.
		if(tag.equals("subject")){
			primarySource = (EntityBase) value;
			return true;
		}else if(tag.equals("subjectexpression")){
			return true;
		}else if(tag.equals("ruleKind")){
			// The assert runs only when the JVM has assertions enabled; with them off, any string
			// is accepted and nothing is stored.
			assert(((String) value).equals("joinsTo"));
			return true;
		}else if(tag.equals("object")){
			foreignSource = (EntityBase) value;
			return true;
		}else if(tag.equals("objectexpression")){
			return true;
		}else if(tag.equals("auxTag")){
			assert(value == null || value.equals("expression"));
			return true;
		}else if(tag.equals("auxTerm")){
			return true;
		}else if(tag.equals("auxExpression")){
			expression = (ExpressionStructure) value;
			return true;	
		}else if(tag.equals("filterTag")){
			type = (String) value;
			return true;
		}else if(tag.equals("filter")){
			return true;
		}else if(tag.equals("filterExpression")){
			return true;
		}else if(tag.equals("conditionTag")){
			return true;
		}else if(tag.equals("condition")){
			return true;
		}else if(tag.equals("conditionExpression")){
			return true;
		}else if(tag.equals("schemaId")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the current sources as they are, without creating new ones, and null for every other
	 * tag.
	 */
	public TableableObject generate(String tag){
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject"))
			return primarySource;
		else if(tag.equals("object"))
			return foreignSource;
		return null;
	}
	
	/**
	 * Both sources start as empty entities so that "subject" and "object" writes and generate have
	 * objects to work on.
	 */
	public JoinRelationship(){
		primarySource = new EntityBase();
		foreignSource = new EntityBase();
	}
	
	/**
	 * Two joins whose ids are both non-null are equal exactly when the ids match. If either id is
	 * null, the check falls back to RelationshipBase.equals.
	 */
	public boolean equals(Object obj){
		if(obj == null)
			return false;
		if(!(obj instanceof JoinRelationship))
			return false;
		JoinRelationship compObj = (JoinRelationship) obj;
		String Id = this.getId();
		String compId = compObj.getId();
		if(Id != null && compId != null)
			return Id.equals(compId);
		return super.equals(obj);
	}
	
}
