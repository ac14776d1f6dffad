/*
 * Collection entity for forms that adds an argument signature (a set of property descriptors), a
 * return-type descriptor and an argument restriction expression. These are reached through the
 * tags "structure", "type" and "filter", and getField, putField and generate all give
 * CollectionBase the first chance at a tag. generate creates a missing signature or return type,
 * stores it on the entity and returns that same object, so a caller fills it in place. getType
 * reports the unit of the return type.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class FormEntity extends CollectionBase implements ElementCollection, Family {
	private static final long serialVersionUID = 7234256594951077937L;

	public FormEntity(String id, String path, String xName, String info, ExpressionStructure expression, String template, ArrayList<EntityProperty> elementProperties, HashMap<String, PropertyValue> staticProperties, ArrayList<RestrictionRelationship> restrictions, ArrayList<BindingRelationship> bindings, ArrayList<PropertyDescriptor> signature, PropertyDescriptor returnType, ExpressionStructure argumentRestrictions, ArrayList<OrderingRelationship> orderings) {
		super(id, path, xName, info, expression, template, elementProperties, staticProperties, restrictions, bindings, orderings);
		// The signature is kept wrapped, so getArgumentSignature unwraps it with getList while the
		// "structure" tag hands out the wrapper itself.
		this.signature = new TableableSet<PropertyDescriptor>(signature, PropertyDescriptor.class);
		this.argumentRestrictions = argumentRestrictions;
		this.returnType = returnType;
	}
	
	public ExpressionStructure getArgumentRestrictions() {
		return argumentRestrictions;
	}
	
	public CollectionKind getCollectionKind() {
		return CollectionKind.FORM;
	}
	
	public String getType() {
		// Null when no return type is set; otherwise the descriptor's unit stands for the form's
		// type.
		return returnType == null ? null : returnType.getUnit();
	}
	
	public ArrayList<PropertyDescriptor> getArgumentSignature() {
		return signature == null ? null : signature.getList();
	}
	
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FORM;
	}
	
	ExpressionStructure argumentRestrictions;
	TableableSet<PropertyDescriptor> signature;
	PropertyDescriptor returnType;
	public FormEntity() {}	
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		// Base collection columns come first, followed by filter as an expression and structure
		// and type as nested objects.
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.EXPRESSION, ResultTypes.ContentType.EXPRESSION, "filter", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "structure", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "type", ""));
	}
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	public Object getField(String tag) {
		// Any tag CollectionBase answers with a non-null value wins over the three form tags.
		Object obj = super.getField(tag);
		if (obj != null)
			return obj;
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("filter"))
			return argumentRestrictions;
		else if (tag.equals("structure"))
			return signature;
		else if (tag.equals("type"))
			return returnType;
		return null;
	}
	@SuppressWarnings("unchecked")
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value))
			return true;
		// Each cast throws ClassCastException on a value of the wrong type; null clears the field.
		if (tag.equals("filter"))
			argumentRestrictions = (ExpressionStructure) value;
		else if (tag.equals("structure"))
			signature = (TableableSet<PropertyDescriptor>) value;
		else if (tag.equals("type"))
			returnType = (PropertyDescriptor) value;
		else 
			return false;
		return true;
	}
	public TableableObject generate(String tag) {
		TableableObject obj = super.generate(tag);
		if (obj != null)
			return obj;
		if (Util.isTrivial(tag))
			return null;
		// Unlike the other tags, "structure" and "type" return the entity's own object, creating
		// and storing it if missing, so edits to the result change this form directly; "filter" is
		// not generated here.
		if (tag.equals("structure")) {
			if (signature == null)
				signature = new TableableSet<PropertyDescriptor>(new ArrayList<PropertyDescriptor>(), PropertyDescriptor.class);
			return signature;
		}
		else if (tag.equals("type")) {
			if (returnType == null)
				returnType = new PropertyDescriptor();
			return returnType;
		}
		else
			return null;
	}
}
