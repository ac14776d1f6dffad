/*
 * Represents a fact-set collection: CollectionBase holds the shared collection data, and this
 * class adds a list of attribute relationships. getBase and getAttribute expect exactly one
 * attribute rule and read the base path and the attribute path from it. The tag methods follow the
 * parent-first pattern. getField wraps the list as an "attributes" set, putField replaces the list
 * with the contents of an incoming set, and generate returns an empty set for a reader to fill
 * before it is passed back to putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class FactSetEntity extends CollectionBase implements ElementCollection {
	ArrayList<AttributeRelationship> attributeRules;

	public FactSetEntity(String id, String path, String xName, String info,
			ExpressionStructure def, String template,
			ArrayList<EntityProperty> elementProperties,
			HashMap<String, PropertyValue> staticProperties,
			ArrayList<RestrictionRelationship> restrictions,
			ArrayList<BindingRelationship> bindings,
			ArrayList<AttributeRelationship> attributeRules,
			ArrayList<OrderingRelationship> orderings) {
		
		// Every shared collection argument goes to CollectionBase; only attributeRules is kept in
		// this class.
		super(id,path,xName,info,def,template,elementProperties,staticProperties,restrictions,bindings,orderings);
		
		this.attributeRules = attributeRules;
	}

	public ArrayList<AttributeRelationship> getAttributeRelationships() {
		return attributeRules;
	}
	
	public String getBase() {
		// The single-rule expectation is checked only when assertions are enabled; otherwise the
		// first rule is used, and an empty list throws from get(0).
		assert ( attributeRules.size() == 1 );
		ClassEntityReference base = attributeRules.get(0).getBase();
		// A rule without a base yields null instead of a path.
		return ( base == null ) ? null : base.getPath();
	}
	
	public String getAttribute() {
		assert ( attributeRules.size() == 1 );
		return attributeRules.get(0).getAttribute().getPath();
	}

	@Override
	public CollectionKind getCollectionKind() {
		return CollectionKind.FACTSET;
	}

	@Override
	public  ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FACTSET;
	}

	/**
	 * A private list made of the parent headers plus the nested attributes column, so it has one
	 * more entry than CollectionBase.HEADERS.
	 */
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "attributes", ""));

	}
	
	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}

	@Override
	public Object getField(String tag) {
		// Parent fields win; the trivial-tag check runs only after the parent has returned null.
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( Util.isTrivial(tag) ) return null;
		
		if ( tag.equals("attributes") )
			return new TableableSet<AttributeRelationship>(attributeRules, AttributeRelationship.class);
		
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		
		if ( super.putField(tag, value)) return true;
		
		// The list is stored and the method returns true, so the caller sees the tag as
		// handled.
		if ( tag.equals("attributes") ) {
			this.attributeRules =
				((TableableSet<AttributeRelationship>)value).getList();
			return true;
		}
		return false;
	}

	@Override
	public TableableObject generate(String tag) {
		TableableObject returned = null;
		returned = super.generate(tag);
		if ( returned != null ) return returned;
		
		// A fresh empty set is returned on each call, and it is not stored until putField receives
		// it.
		if ( tag.equals("attributes"))
			return new TableableSet<AttributeRelationship>(new ArrayList<AttributeRelationship>(), AttributeRelationship.class);
		return null;
	}
	
	public FactSetEntity() {}

}
