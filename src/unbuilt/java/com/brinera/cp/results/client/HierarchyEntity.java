/*
 * Represents a hierarchy: a collection that is also a dimensional entity, adding an attribute
 * structure and an id-to-tag map to the CollectionBase data. getKind and getCollectionKind both
 * report HIERARCHY. The tag methods expose the two extra objects as the nested "attributeStruct"
 * and "idTagMap" fields after the parent has had its turn. generate returns new empty objects of
 * each type without storing them, so they become part of the hierarchy only when passed back
 * through putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

public class HierarchyEntity extends CollectionBase implements DimensionalEntity, ElementCollection {
	AttributeStruct attrStruct;
	IdTagMap tagMap;
	
	public HierarchyEntity(String id, String path, String xName,
			String info, ExpressionStructure def, String container,
			ArrayList<EntityProperty> elementProperties,
			HashMap<String, PropertyValue> staticProperties,
			ArrayList<RestrictionRelationship> restrictions,
			ArrayList<BindingRelationship> bindings,
			AttributeStruct attrStruct, IdTagMap tagMap,
			ArrayList<OrderingRelationship> orderings) {
		
		super(id, path, xName, info, def, container,
				elementProperties, staticProperties, restrictions, bindings,orderings);
		this.attrStruct = attrStruct; 
		this.tagMap = tagMap;
	}

	/**
	 * Returns the field as held, which is null when none was set.
	 */
	public AttributeStruct getAttributeStruct() {
		if ( attrStruct == null ) return null;
		return attrStruct;
	}
	
	public IdTagMap getTagMap() {
		if ( tagMap == null ) return null;
		return tagMap;
	}
	
	@Override
	public DimensionalEntityKind getKind() {
		return DimensionalEntityKind.HIERARCHY;
	}

	@Override
	public CollectionKind getCollectionKind() {
		return CollectionKind.HIERARCHY;
	}

	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.HIERARCHY;
	}

	/**
	 * Two nested columns follow the parent headers, named to match the tags used in getField and
	 * putField.
	 */
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "attributeStruct", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "idTagMap", ""));
	}

	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		
 		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( Util.isTrivial(tag) ) return null;
		
		// The stored objects themselves are returned, so changes a caller makes to them are seen
		// by this hierarchy.
		if ( tag.equals("attributeStruct") )
			return attrStruct;
		if ( tag.equals("idTagMap") )
			return tagMap;
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
	
		// Both fields are assigned here, and true is returned for these tags so the caller sees
		// them as handled.
		if ( super.putField(tag, value)) return true;
		if ( tag.equals("attributeStruct") ) {
			attrStruct = (AttributeStruct)value;
			return true;
		}
		if ( tag.equals("idTagMap") ) {
			tagMap = (IdTagMap)value;
			return true;
		}
		return false;
	}
	
	@Override
	public TableableObject generate(String tag) {
		
		TableableObject returned = null;
		returned = super.generate(tag);
		if ( returned != null ) return returned;
		
		// A new object is built on each call, and nothing is kept here until putField receives it.
		if ( tag.equals("attributeStruct") ) {
			return new AttributeStruct();
		}
		if ( tag.equals("idTagMap") ) {
			return new IdTagMap();
		}
		
		return null;
		
	}
	
	public HierarchyEntity() {}
}
