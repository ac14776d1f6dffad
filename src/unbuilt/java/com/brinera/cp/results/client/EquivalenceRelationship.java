/*
 * Models an equivalence between two queryable entities, held as first and second, with an optional
 * schema id string. Through the tag-keyed field methods it presents itself like a generic rule:
 * "subject" and "object" map to the two entities, and "ruleKind" is fixed to equivalentTo. The
 * filter, condition and expression tags always read as null, and writes to them are accepted
 * without being stored. generate supplies the subject and object entities, creating each one when
 * it is missing, so a reader can fill them in place.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class EquivalenceRelationship extends RelationshipBase {
	
	QueryableEntity first;
	QueryableEntity second;
	String schemaIdString;
	
	public EquivalenceRelationship(String id, String path, String xName, QueryableEntity first, QueryableEntity second, String _schemaIdString) {
		super(id,path,xName);
		this.first = first;
		this.second = second;
		this.schemaIdString = _schemaIdString;
	}
	
	/**
	 * Reads the path from the first entity; the default constructor and generate create that
	 * entity when it is absent.
	 */
	public String getFirst() {
		return first.getPath();
	}
	
	public String getFirstId() {
		return first.getId();
	}
	
	public String getSecond() {
		return second.getPath();
	}
	
	public String getSecondId() {
		return second.getId();
	}

	@Override
	public String getKind() {
		return "equivalentTo";
	}

	@Override
	public Object getField(String tag) {
		// The parent is asked first, so any tag it answers takes precedence over the tags below.
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( Util.isTrivial(tag) ) return null;
		if ( tag.equals("subject")) return first;
		if ( tag.equals("subjectexpression")) return null;
		if ( tag.equals("ruleKind")) return "equivalentTo";
		if ( tag.equals("object")) return second;
		if ( tag.equals("objectexpression")) return null;
		if ( tag.equals("filterTag")) return null;
		if ( tag.equals("filter")) return null;
		if ( tag.equals("filterExpression")) return null;
		if ( tag.equals("conditionTag")) return null;
		if ( tag.equals("condition")) return null;
		if ( tag.equals("conditionExpression")) return null;
		if ( tag.equals("schemaId")) return schemaIdString;
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		// Writes to the ignored tags return true, so the caller treats them as consumed although
		// nothing changes.
		if ( super.putField(tag, value)) return true;
		if ( tag.equals("subject")) {
			first = (QueryableEntity)value;
			return true;
		}
		if ( tag.equals("subjectexpression")) return true;
		if ( tag.equals("ruleKind")) {
			// This check runs only when assertions are enabled; without them any ruleKind value is
			// accepted.
			assert( ((String)value).equals("equivalentTo") );
			return true;
		}
		if ( tag.equals("object")) {
			second = (QueryableEntity)value;
			return true;
		}
		if ( tag.equals("objectexpression")) return true;
		if ( tag.equals("filterTag")) return true;
		if ( tag.equals("filter")) return true;
		if ( tag.equals("filterExpression")) return true;
		if ( tag.equals("conditionTag")) return true;
		if ( tag.equals("condition")) return true;
		if ( tag.equals("conditionExpression")) return true;
		if ( tag.equals("schemaId")) {
			schemaIdString = (String)value;
			return true;
		}
		return false;
	}

	@Override
	public TableableObject generate(String tag) {
		// The parent is not consulted here, so only subject and object can be generated.
		if ( Util.isTrivial(tag) ) return null;
		if ( tag.equals("subject")) {
			if ( first == null )
				first = new QueryableEntity();
			return first;
		}
		if ( tag.equals("object")) {
			if ( second == null )
				second = new QueryableEntity();
			return second;
		}
		return null;
	}
	
	public EquivalenceRelationship() {
		first = new QueryableEntity();
		second = new QueryableEntity();
		schemaIdString = null;
	}

}
