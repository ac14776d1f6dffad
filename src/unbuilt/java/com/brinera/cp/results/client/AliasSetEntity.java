/*
 * An alias set is a CollectionBase with no fields of its own; it only reports ALIASSET as both its
 * collection kind and its object kind. Its header list holds the CollectionBase headers. getField
 * and putField add no tags, so any tag the parent does not handle reads as null and is rejected on
 * write.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class AliasSetEntity extends CollectionBase implements ElementCollection {
	
	public AliasSetEntity(String _id, String _path, String _xName,  String _info, ExpressionStructure _expr, String _template, 
			ArrayList<EntityProperty> _elementProperties, HashMap<String,PropertyValue> _staticProperties, 
			ArrayList<RestrictionRelationship> _restrictions, ArrayList<BindingRelationship> _bindings, ArrayList<OrderingRelationship> _orderings) {
		super(_id, _path, _xName, _info, _expr, _template, _elementProperties, _staticProperties, _restrictions, _bindings, _orderings);
	}

	@Override
	public ElementCollection.CollectionKind getCollectionKind() {
		return ElementCollection.CollectionKind.ALIASSET;
	}
	
	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.ALIASSET;
	}

	/**
	 * Copied into a separate list at class load, so adding columns here would not change
	 * CollectionBase.HEADERS.
	 */
	private static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<>();
		HEADERS.addAll(CollectionBase.HEADERS);
	}
	
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		return false;
	}
	
	/**
	 * Leaves all state to the parent's defaults.
	 */
	public AliasSetEntity() {
	};

}
