/*
 * A collection whose members are tied by equivalence rules, built on CollectionBase and reported
 * as a FACTSET object with collection kind TWINSET. It adds one nested "equivalences" column after
 * the inherited ones; getField, putField and generate try CollectionBase first and handle only
 * that tag themselves. getFirst and getSecond read the single equivalence rule.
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

public class TwinSetEntity extends CollectionBase implements ElementCollection { 
	ArrayList<EquivalenceRelationship> equivalenceRules;
	
	public ArrayList<EquivalenceRelationship> getEquivalenceRelationships() {
		return equivalenceRules;
	}
	
	public String getFirst() {
		// The assertion runs only when assertions are enabled; otherwise the first rule is read
		// whatever the list size, and an empty list throws from get(0).
		assert(equivalenceRules.size() == 1);
		return equivalenceRules.get(0).getFirst();
	}

	public String getSecond() {
		assert(equivalenceRules.size() == 1);
		return equivalenceRules.get(0).getSecond();
	}
	
	public TwinSetEntity(String id, String path, String xName, 
			String info,
			ExpressionStructure expression, 
			String template, ArrayList<EntityProperty> elementProperties,
			HashMap<String, PropertyValue> staticProperties,
			ArrayList<RestrictionRelationship> restrictions, ArrayList<BindingRelationship> bindings,
			ArrayList<EquivalenceRelationship> equivalenceRules, 
			ArrayList<OrderingRelationship> orderings) {
		super(id, path, xName,
				info, expression, template, elementProperties, staticProperties,
				restrictions, bindings, orderings);
		this.equivalenceRules = equivalenceRules;
	}
	
	public ElementCollection.CollectionKind getCollectionKind() { return ElementCollection.CollectionKind.TWINSET; }
	
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FACTSET;
	}

	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		// Inherited columns stay first, so rows keep CollectionBase's layout ahead of the
		// equivalences column.
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "equivalences", ""));
	}
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if (obj != null) return obj;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("equivalences"))
			return new TableableSet<EquivalenceRelationship>(equivalenceRules, EquivalenceRelationship.class);
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value)) return true;
		if (tag.equals("equivalences"))
			equivalenceRules = ((TableableSet<EquivalenceRelationship>)value).getList();
		else
			return false;
		return true;
	}
	
	@Override
	public TableableObject generate(String tag) {
		// The superclass gets the first chance, so a tag it generates is never handled here.
		TableableObject obj = super.generate(tag);
		if (obj != null) return obj;
		if (tag.equals("equivalences"))
			return new TableableSet<EquivalenceRelationship>(new ArrayList<EquivalenceRelationship>(), EquivalenceRelationship.class);
		return null;
	}
	
	/**
	 * equivalenceRules stays null until "equivalences" is put, so getFirst and getSecond depend on
	 * that happening first.
	 */
	public TwinSetEntity() {
	}}
