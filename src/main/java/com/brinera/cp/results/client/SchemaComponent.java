/*
 * Wraps one relationship as an entry of a schema, adding its tag, priority, nesting depth, kind
 * and parent kind and id. Its columns are its own six followed by every RelationshipBase column,
 * and reads and writes of the latter go to the wrapped rule. When loading, the rule is created
 * lazily from kind on the first relationship tag, so kind has to be put before any rule field, or
 * else a plain RelationshipBase is created. Components sort by nesting depth, then priority.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class SchemaComponent
		extends TableableObject
		implements Comparable { 
	String tag;
	Integer nestedDepth;
	Integer priority;
	String kind;
	String parentKind;
	String parentId;
	/**
	 * Created on demand by putField or generate when absent; the no-argument constructor leaves it
	 * null.
	 */
	RelationshipBase rule; 
	
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.INTEGER, "nestedDepth", "integer"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.INTEGER, "priority", "integer"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "kind", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "parentKind", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "parentSchemaId", "string"));
		HEADERS.addAll(RelationshipBase.HEADERS);
	}
	
	public SchemaComponent(String tag, Integer priority, RelationshipBase rule, String parentKind, String parentId, int nestedDepth) {
		this.tag = tag;
		this.priority = priority;
		this.rule = rule;
		// Kind is copied from the rule once here; later changes to the rule's kind are not
		// reflected.
		this.kind = rule.getKind();
		this.parentKind = parentKind;
		this.parentId = parentId;
		this.nestedDepth = nestedDepth;
		// A missing priority becomes 1, so compareTo never meets a null priority on components
		// built by this constructor.
		if (this.priority == null)
			this.priority = new Integer(1);
	}
	
	@Override
	public int compareTo(Object other) {
		int nestComp = getNestedDepth().compareTo(((SchemaComponent)other).getNestedDepth());
		if (nestComp == 0)
			return getPriority().compareTo(((SchemaComponent)other).getPriority());
		return nestComp;
	}
	
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		// The rule answers first, so for a tag both understand the rule's value is returned.
		Object obj = rule.getField(tag);
		if (obj != null) return obj;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("tag")) {
			return this.tag;
		}
		if (tag.equals("priority")) {
			return priority;
		}
		if (tag.equals("nestedDepth")) {
			return nestedDepth;
		}
		if (tag.equals("kind")) {
			return kind;
		}
		if (tag.equals("parentKind")) {
			return parentKind;
		}
		if (tag.equals("parentSchemaId")) {
			return parentId;
		}
		return null;
	}
	
	/**
	 * Maps a kind string to an empty relationship of that kind; null or an unknown kind yields a
	 * plain RelationshipBase, which handles only the four base tags.
	 */
	static RelationshipBase create(String kind) {
		if (kind != null) {
			if (kind.equals("attributeOf")) return new AttributeRelationship();
			if (kind.equals("bindsTo")) return new BindingRelationship();
			if (kind.equals("restrictedBy")) return new RestrictionRelationship();
			if (kind.equals("orderedBy")) return new OrderingRelationship();
			if (kind.equals("associatedWith")) return new AssociationRelationship();
			if (kind.equals("equivalentTo")) return new EquivalenceRelationship();
			if (kind.equals("joinsTo")) return new JoinRelationship();
			if (kind.equals("mapsTo")) return new MappingRelationship();
			if (kind.equals("ruleset")) return new RuleSetRelationship();
		}
		return new RelationshipBase();
	}
	
	@Override
	public boolean putField(String tag, Object value) {
		if (tag.equals("tag"))
			this.tag = (String)value;
		else if (tag.equals("priority"))
			this.priority = (Integer)value;
		else if (tag.equals("nestedDepth"))
			this.nestedDepth = (Integer)value;
		else if (tag.equals("kind"))
			this.kind = (String)value;
		else if (tag.equals("parentKind"))
			this.parentKind = (String)value;
		else if (tag.equals("parentSchemaId"))
			this.parentId = (String)value;
		else {
			// Built from whatever kind holds at this moment; once built, a later kind change does
			// not replace the rule.
			if (rule == null) {
				rule = create(kind);
			}
			if (rule.putField(tag, value))
				// defer
				return true;
			else 
				return false;
		}
		return true;
	}
	
	@Override
	public TableableObject generate(String tag) {
		// Own scalar columns have nothing nested; any other tag goes to the rule, which is built
		// from kind if still absent.
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("tag"))
			return null;
		if (tag.equals("priority"))
			return null;
		if (tag.equals("kind"))
			return null;
		if (rule == null) rule = create(kind);
		return rule.generate(tag); 
	}
	
	public String getTag() {
		return tag;
	}
	public Integer getPriority() {
		return priority;
	}
	public Integer getNestedDepth() {
		return nestedDepth;
	}
	public String getKind() {
		return kind;
	}
	public RelationshipBase getRule() {
		return rule;
	}
	
	public SchemaComponent() {
	}
}
