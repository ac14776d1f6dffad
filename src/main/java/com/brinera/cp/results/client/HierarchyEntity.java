/*
 * Hierarchy collection that adds an AttributeStruct and an IdTagMap to CollectionBase, reached
 * through the tags "attributeStruct" and "idTagMap". It reports HIERARCHY both as a dimensional
 * entity kind and as a collection kind. getField, putField and generate each defer to
 * CollectionBase first and handle the two extra tags only when the base did not. generate returns
 * new, unattached objects, which take effect only when passed back through putField.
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
	private static final long serialVersionUID = -487344491926216291L;

	public HierarchyEntity(String id, String path, String xName, String info, ExpressionStructure expression, String template, ArrayList<EntityProperty> elementProperties, HashMap<String, PropertyValue> staticProperties, ArrayList<RestrictionRelationship> restrictions, ArrayList<BindingRelationship> bindings, AttributeStruct attrStruct, IdTagMap tagMap, ArrayList<OrderingRelationship> orderings) {
		super(id, path, xName, info, expression, template, elementProperties, staticProperties, restrictions, bindings, orderings);
		this.attrStruct = attrStruct;
		this.tagMap = tagMap;
	}
	public AttributeStruct getAttributeStruct() {
		if (attrStruct == null)
			return null;
		return attrStruct;
	}
	public IdTagMap getTagMap() {
		if (tagMap == null)
			return null;		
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
	AttributeStruct attrStruct;
	IdTagMap tagMap;
	public HierarchyEntity() {}	
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		// The columns are the base collection headers plus the two nested objects, in that order.
		HEADERS.addAll(CollectionBase.HEADERS);		
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "attributeStruct", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "idTagMap", ""));
	}
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	public Object getField(String tag) {
		// A non-null answer from CollectionBase takes priority over the two hierarchy tags.
		Object obj = super.getField(tag);
		if (obj != null)
			return obj;
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("attributeStruct"))
			return attrStruct;
		else if (tag.equals("idTagMap"))
			return tagMap;
		else
			return null;
	}
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value))
			return true;
		if (tag.equals("attributeStruct")) {
			// These casts throw ClassCastException on a value of the wrong type; null clears the
			// field.
			attrStruct = (AttributeStruct) value;
			return true;
		}
		if (tag.equals("idTagMap")) {
			tagMap = (IdTagMap) value;
			return true;
		}
		return false;
	}
	public TableableObject generate(String tag) {
		TableableObject obj = super.generate(tag);
		if (obj != null)
			return obj;		
		// Unlike FormEntity, the fresh object is not stored on the entity here.
		if (tag.equals("attributeStruct"))
			return new AttributeStruct();
		else if (tag.equals("idTagMap"))
			return new IdTagMap();
		else
			return null;
	}
}
