/*
 * Ties an anchor QueryableEntity to a list of OrderingStructure sort keys and exposes them through
 * the general subject, object and ruleKind tags used by the other relationships. When "object" is
 * read, the list is wrapped in a TableableSet; when it is written, the list is taken back out. The
 * anchor's tag is reported as the ordering property. Tags with no data read as null and take
 * writes as no-ops.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class OrderingRelationship extends RelationshipBase{
	QueryableEntity anchor;
	ArrayList<OrderingStructure> orderings;
	
	public OrderingRelationship(String id, String name, String xName, QueryableEntity anchor, ArrayList<OrderingStructure> orderings) {
		super(id, name, xName);
		this.anchor = anchor;
		this.orderings = orderings;
	}
	public ArrayList<OrderingStructure> getOrderings(){
		return orderings;
	}
	
	public String getProperty(){
		return anchor.getTag();
	}
	
	public QueryableEntity getAnchor(){
		return anchor;
	}
	
	/**
	 * Builds a new reference on each call from the anchor's id, path and xName, in that argument
	 * order.
	 */
	public ClassEntityReference getClassEntityReference(){
		return new ClassEntityReference(anchor.getId(), anchor.getPath(), anchor.getXName());
	}
	@Override
	public String getKind(){
		return "orderedBy";
	}
    public Object getField(String tag){
    	Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject")){
			return anchor;
		}else if(tag.equals("subjectexpression")){
			return null;
		}else if(tag.equals("ruleKind")){
			return "orderedBy";
		}else if(tag.equals("object")){
			// A new TableableSet wrapper is made on each read.
			return new TableableSet<OrderingStructure>(orderings, OrderingStructure.class);
		}else if(tag.equals("objectexpression")){
			// With exactly one ordering, its expression is returned; with none or with two or
			// more, the result is null.
			if(orderings.size() == 1)
				return orderings.get(0).expression;
			return null;
		}else if(tag.equals("filterTag")){
			return "filter";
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
		if(tag.equals("subject")){
			anchor = (QueryableEntity) value;
			return true;
		}else if(tag.equals("subjectexpression")){
			return true;
		}else if(tag.equals("ruleKind")){
			assert(((String) value).equals("orderedBy"));
			return true;
		}else if(tag.equals("object")){
			// The value must be a TableableSet of OrderingStructure; its list replaces the current
			// orderings.
			orderings = ((TableableSet<OrderingStructure>) value).getList();
			return true;
		}else if(tag.equals("objectexpression")){
			return true;
		}else if(tag.equals("filterTag")){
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
	
	public TableableObject generate(String tag){
		if(tag.equals("subject")){
			// Creates an empty QueryableEntity when the anchor is null, so "subject" always yields
			// an object.
			if(anchor == null)
				anchor = new QueryableEntity();
			return anchor;
		}else if(tag.equals("object")){
			// Returns a new empty set that is not linked to this relationship; what is filled into
			// it reaches orderings only when it is written back through putField("object").
			return new TableableSet<OrderingStructure>(new ArrayList<OrderingStructure>(), OrderingStructure.class);
		}
		return null;
	}
	
	/**
	 * Starts with an empty anchor and an empty ordering list, so the size check on
	 * "objectexpression" has a list to work on.
	 */
	public OrderingRelationship(){
		anchor = new QueryableEntity();
		orderings = new ArrayList<OrderingStructure>();
	}
}
