/*
 * Models a join between two entities as a relationship row: a primary and a foreign EntityBase, a
 * join expression and a join-type string. getField and putField translate between these fields and
 * a fixed set of generic relationship tags (subject, object, ruleKind, the aux, filter and
 * condition slots, schemaId). Both ask the base class first, so its tags take precedence. generate
 * hands out the existing source entities for the subject and object tags, and equals compares by
 * id when both ids are set.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.TableableObject;

public class JoinRelationship extends RelationshipBase
{
	private static final long serialVersionUID = -7276428144285844522L;
	/**
	 * Entity on the subject side of the join; getPrimarySourceId reads its id directly, so it must
	 * be non-null when that is called.
	 */
	EntityBase primarySource;
	EntityBase foreignSource;
	ExpressionStructure expression;
	/**
	 * Free-form join type; the no-argument constructor leaves it and expression null.
	 */
	String type;
	
	public JoinRelationship(String id, String path, String xName, EntityBase primarySource, EntityBase source,	ExpressionStructure expression, String type)
	{
		super(id,path,xName);
		this.primarySource=primarySource;
		this.foreignSource=source;
		this.expression=expression;
		this.type=type;
	}
	
	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
	
	public ExpressionStructure getExpression()
	{
		return expression;
	}

	public String getExpressionString()
	{
		// A join without an expression yields null rather than an empty string.
		if(expression!=null)
			return expression.getExpressionString();
		return null;
	}
	
	public String getPrimarySourceId()
	{
		return primarySource.getId();
	}
	
	public String getForeignSourceId()
	{
		return foreignSource.getId();
	}
	
	public String getType()
	{
		return type;
	}
	
	public Object getField(String tag)
	{
		// A non-null answer from the base class wins, so base tags shadow every tag below.
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject"))
			return primarySource;
		if(tag.equals("subjectexpression"))
			return null;
		if(tag.equals("ruleKind"))
			return "joinsTo";
		if(tag.equals("object"))
			return foreignSource;
		if(tag.equals("objectexpression"))
			return null;
		if(tag.equals("auxTag"))
			return "expression";
		if(tag.equals("auxTerm"))
			return expression==null?null:expression.getExpressionString();
		if(tag.equals("auxExpression"))
			return expression;
		// The join type is reported under the filter slot, and putField restores it from there.
		if(tag.equals("filterTag"))
			return type;
		if(tag.equals("filter"))
			return null;
		
		// The filter, condition and schemaId slots carry nothing for a join and read as null, the
		// same as an unknown tag.
		if(tag.equals("filterExpression"))
			return null;
		if(tag.equals("conditionTag"))
			return null;
		if(tag.equals("condition"))
			return null;
		if(tag.equals("conditionExpression"))
			return null;
		if(tag.equals("schemaId"))
			return null;
		return null;
	}
	public boolean putField(String tag, Object value)
	{
		if(super.putField(tag, value))
			return true;
		// Only subject, object, auxExpression and filterTag change state; derived or empty slots
		// such as auxTerm are accepted and dropped, so every tag getField knows returns true here.
		if(tag.equals("subject"))
		{
			primarySource = (EntityBase)value;
			return true;
		}
		if(tag.equals("subjectexpression"))
			return true;
		if(tag.equals("ruleKind"))
		{
			// ruleKind is fixed at "joinsTo"; with assertions off any string is accepted and
			// ignored.
			assert(((String)value).equals("joinsTo"));
			return true;
		}
		if(tag.equals("object"))
		{
			foreignSource =(EntityBase)value;
			return true;
		}
		if(tag.equals("objectexpression"))
			return true;
		if(tag.equals("auxTag"))
		{
			assert(value==null || value.equals("expression"));
			return true;
		}
		if(tag.equals("auxTerm"))
			return true;
		if(tag.equals("auxExpression"))
		{
			expression = (ExpressionStructure)value;
			return true;
		}
		if(tag.equals("filterTag"))
		{
			type = (String)value;
			return true;
		}
		if(tag.equals("filter"))
			return true;
		if(tag.equals("filterExpression"))
			return true;
		if(tag.equals("conditionTag"))
			return true;
		if(tag.equals("condition"))
			return true;
		if(tag.equals("conditionExpression"))
			return true;
		if(tag.equals("schemaId"))
			return true;
		// false tells the caller the tag belongs to none of the known slots.
		return false;
	}
	public TableableObject generate(String tag)
	{
		if(Util.isTrivial(tag))
			return null;
		// Returns the live source entities, so fields put into the result change this join
		// directly.
		if(tag.equals("subject"))
			return primarySource;
		if(tag.equals("object"))
			return foreignSource;
		return null;
	}
	public JoinRelationship()
	{
		// Both sides start as empty entities so the getters and generate have objects to work on;
		// expression and type stay null.
		primarySource = new EntityBase();
		foreignSource = new EntityBase();
	}
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		if(!(obj instanceof JoinRelationship))
			return false;
		JoinRelationship compObj = (JoinRelationship)obj;
		String Id = getId();
		String compId = compObj.getId();
		// Two joins with ids are equal exactly when the ids match; if either id is null the base
		// class comparison decides.
		if(Id != null && compId != null)
			return Id.equals(compId);
		return super.equals(obj);
	}
}
