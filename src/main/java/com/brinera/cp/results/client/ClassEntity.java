/*
 * Models a class as both a dimensional entity and an element collection. It takes the
 * CollectionBase content and adds a unit plus lists of superclass and association references.
 * Headers, getField, putField and generate each extend the CollectionBase version, handling unit,
 * superclasses and associations only after the parent declines. The two reference lists travel as
 * nested TableableSet values: a reader gets an empty set from generate, fills it, and then passes
 * it back through putField.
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

public class ClassEntity extends CollectionBase implements DimensionalEntity, ElementCollection {
	
	String unit;
	ArrayList<ClassEntityReference> superClasses;
	ArrayList<ClassEntityReference> associations;
	
	public ClassEntity(String _id, String _path, String _xName,  String _info, ExpressionStructure _expr, String _template, ArrayList<EntityProperty> _elementProperties, HashMap<String, PropertyValue> _staticProperties, 
			ArrayList<RestrictionRelationship> _restrictions, ArrayList<BindingRelationship> _bindings, ArrayList<OrderingRelationship> _orderings, String _unit, ArrayList<ClassEntityReference> _superClasses, ArrayList<ClassEntityReference> _associations ) {
		super(_id, _path, _xName, _info, _expr, _template, _elementProperties, _staticProperties, _restrictions, _bindings, _orderings);
		unit = _unit;
		superClasses = _superClasses;
		associations = _associations;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public ArrayList<ClassEntityReference> getSuperClasses() {
		return superClasses;
	}
	
	public ArrayList<ClassEntityReference> getAssociations() {
		return associations;
	}
	
	@Override
	public DimensionalEntityKind getKind() {
		return DimensionalEntityKind.CLASS;
	}
	
	@Override
	public ElementCollection.CollectionKind getCollectionKind() {
		return ElementCollection.CollectionKind.CLASS;
	}
	
	public ResultTypes.ObjectType getObjectType() { return ResultTypes.ObjectType.CLASS; }
	
	/**
	 * Parent headers come first, then unit, superclasses and associations. These tags must match
	 * the strings in getField and putField, including the all-lower-case superclasses.
	 */
	private static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "unit", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "superclasses", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "associations", ""));
	}
	
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		// The parent is asked first, so a tag it answers with a non-null value never reaches these
		// checks.
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("superclasses")) return new TableableSet<ClassEntityReference>(superClasses, ClassEntityReference.class);
		if (tag.equals("unit")) return unit;
		if (tag.equals("associations")) return new TableableSet<ClassEntityReference>(associations, ClassEntityReference.class);
		return null;
	}
	
	@Override
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		if (tag.equals("unit")) {
			unit = (String) val;
			return true;
		}
		// Stores the list and reports the tag as accepted, as does "associations" below.
		if (tag.equals("superclasses")) {
			superClasses = ((TableableSet<ClassEntityReference>) val).getList();
			return true;
		}
		if (tag.equals("associations")) {
			associations = ((TableableSet<ClassEntityReference>) val).getList();
			return true;
		}
		return false;
	}
	
	@Override
	public TableableObject generate(String tag) {
		// The parent gets the first chance to supply a container; only tags it does not handle
		// fall through to the two list tags.
		TableableObject ret = super.generate(tag);
		if (ret != null) return ret;
		if (tag.equals("superclasses")) return new TableableSet<ClassEntityReference>(new ArrayList<ClassEntityReference>(), ClassEntityReference.class);
		if (tag.equals("associations")) return new TableableSet<ClassEntityReference>(new ArrayList<ClassEntityReference>(), ClassEntityReference.class);
		return null;
	}
	
	/**
	 * Leaves unit and both reference lists null; no empty lists are created here.
	 */
	public ClassEntity() {
	}

}
