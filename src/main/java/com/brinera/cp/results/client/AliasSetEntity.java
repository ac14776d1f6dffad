/*
 * A collection entity of kind ALIASSET that adds nothing to CollectionBase beyond its kind and
 * object type. It takes the same constructor arguments, reuses the base headers, and passes every
 * field read and write to the superclass.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class AliasSetEntity extends CollectionBase implements
		ElementCollection {
	
	private static final long serialVersionUID = 7415010745982318460L;	

	public AliasSetEntity(String id,
			String path,
			String xName,
			String info,
			ExpressionStructure definition,
			String template,
			ArrayList<EntityProperty> elementProperties,
			HashMap<String, PropertyValue> staticProperties,
			ArrayList<RestrictionRelationship> restrictions,
			ArrayList<BindingRelationship> bindings,
			ArrayList<OrderingRelationship> orderings) {
		
		super(id, path, xName, info, definition, template, elementProperties, staticProperties, restrictions, bindings, orderings);

	}

	@Override
	public CollectionKind getCollectionKind() {
		return CollectionKind.ALIASSET;
	}
	
	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.ALIASSET;
	}

	/**
	 * Filled from CollectionBase.HEADERS once, when the class loads, so headers added to the base
	 * list later do not appear here; the same list instance is handed to every caller.
	 */
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	
	static
	{
		HEADERS.addAll(CollectionBase.HEADERS);
	}
	
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	public Object getField(String tag) {

		// A non-null result from the base wins, and every other path returns null, so this type
		// exposes no fields of its own.
		Object ret = super.getField(tag);

		if (ret != null) {

			return ret;

		} else if (Util.isTrivial(tag)) {

			return null;

		} else {

			return null;

		}

	}

	public boolean putField(String tag, Object value) {

		if (super.putField(tag, value)) {

			return true;

		} else {

			return false;

		}
		
	}

		
	
	public AliasSetEntity() {
		super();
	}	

}
