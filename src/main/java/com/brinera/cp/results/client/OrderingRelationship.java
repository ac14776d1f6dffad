/*
 * Models an orderedBy rule: an anchor QueryableEntity and a list of OrderingStructure entries,
 * each an expression with a direction. getField exposes the list under the object tag as a
 * TableableSet of OrderingStructure, and putField unwraps a TableableSet back into the list. The
 * base class answers first in both. For a single ordering, objectexpression also yields that
 * entry's expression object.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class OrderingRelationship extends RelationshipBase
{
	private static final long serialVersionUID = 5432996790261975444L;
	QueryableEntity anchor;
	ArrayList<OrderingStructure> orderings;
	public OrderingRelationship(String id, String name, String xName, QueryableEntity anchor, ArrayList<OrderingStructure> orderings)
	{
		super(id, name, xName);
		this.anchor = anchor;
		this.orderings = orderings;
	}
	
	public ArrayList<OrderingStructure> getOrderings()
	{
		return orderings;
	}
	
	/**
	 * The anchor's tag is reported as the ordered property.
	 */
	public String getProperty()
	{
		return anchor.getTag();
	}
	
	public QueryableEntity getAnchor()
	{
		return anchor;
	}
	
	public ClassEntityReference getClassEntityReference()
	{
		// Builds a fresh reference from the anchor's id, path and xName on each call.
		return new ClassEntityReference(anchor.getId(), anchor.getPath(), anchor.getXName());
	}
	
	public String getKind()
	{
		return "orderedBy";
	}
	
	public Object getField(String tag)
	{
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject"))
			return anchor;
		if(tag.equals("subjectexpression"))
			return null;
		if(tag.equals("ruleKind"))
			return "orderedBy";
		// A new wrapper set is built on every call from the current orderings.
		if(tag.equals("object"))
			return new TableableSet<OrderingStructure>(orderings, OrderingStructure.class);
		if(tag.equals("objectexpression"))
		{
			// Example: one ordering gives its expression; zero, two or more give null, since no
			// single expression stands for them.
			if(orderings.size() == 1)
				return orderings.get(0).expression;			//return the expression, NOT an expression string
			return null;
		}
		if(tag.equals("filterTag"))
			return "filter";
		if(tag.equals("filter"))
			return null;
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
		if(tag.equals("subject"))
		{
			anchor = (QueryableEntity)value;
			return true;
		}
		if(tag.equals("subjectexpression"))
			return true;
		if(tag.equals("ruleKind"))
		{
			assert(((String)value).equals("orderedBy"));
			return true;
		}
		if(tag.equals("object"))
		{
			// The value must be a TableableSet whose getList result is an ArrayList, as the casts
			// require.
			orderings =(ArrayList<OrderingStructure>)((TableableSet<OrderingStructure>)value).getList();
			return true;
		}
		// objectexpression is derived from the list, so a written value is discarded.
		if(tag.equals("objectexpression"))
			return true;
		if(tag.equals("filterTag"))
			return true;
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
		return false;
	}
	public TableableObject generate(String tag)
	{
		if(tag.equals("subject"))
		{
			if(anchor == null)
				anchor = new QueryableEntity();
			return anchor;
		}
		if(tag.equals("object"))
			return new TableableSet<OrderingStructure>(new ArrayList<OrderingStructure>(), OrderingStructure.class);
		return null;
	}
	public OrderingRelationship()
	{
		// Starts with an empty anchor and an empty, non-null list.
		anchor = new QueryableEntity();
		orderings = new ArrayList<OrderingStructure>();
	}
}
