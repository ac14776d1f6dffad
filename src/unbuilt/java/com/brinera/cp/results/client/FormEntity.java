/*
 * Represents a form: a collection that also acts as a family, with an argument signature, a return
 * type and an expression that restricts the arguments. The signature list is wrapped in a
 * TableableSet when the form is constructed and is unwrapped by getArgumentSignature. The return
 * type's unit serves as the form's type. The tag methods map "filter", "structure" and "type" to
 * these three fields after CollectionBase has had its turn. generate creates and stores an empty
 * signature set or a blank PropertyDescriptor when either is absent, so a reader fills the object
 * the form holds.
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

public class FormEntity extends CollectionBase
	implements ElementCollection,Family {

	TableableSet<PropertyDescriptor> signature;
	ExpressionStructure argumentRestrictions;
	PropertyDescriptor returnType;
	
	public FormEntity(String id, String path, String xName,
			String info, ExpressionStructure filter, String container,
			ArrayList<EntityProperty> elementProperties,
			HashMap<String, PropertyValue> staticProperties,
			ArrayList<RestrictionRelationship> restrictions,
			ArrayList<BindingRelationship> bindings, ArrayList<PropertyDescriptor> signature,
			PropertyDescriptor returnType,
			ExpressionStructure argumentRestrictions,
			ArrayList<OrderingRelationship> orderings) {
		
		super(id, path, xName, info, filter,
				container, elementProperties, staticProperties, restrictions,
				bindings,orderings);
		
		// The wrapper is always created, so signature is non-null after this constructor even if
		// the list passed in is null.
		this.signature = new TableableSet<PropertyDescriptor>(signature, PropertyDescriptor.class);
		this.argumentRestrictions = argumentRestrictions;
		this.returnType = returnType;
		
	}

	
	@Override
	public CollectionKind getCollectionKind() {
		return CollectionKind.FORM;
	}
	
	public String getType() {
		// The type name is the unit of the return descriptor; with no return type the answer is
		// null.
		return returnType == null ? null : returnType.getUnit(); 
	}
	
	@Override
	public ArrayList<PropertyDescriptor> getArgumentSignature() {
		return signature == null ? null : signature.getList();
	}
	
	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FORM;
	}

	/**
	 * The filter column is an expression column; structure and type are nested columns, matching
	 * the objects getField returns for those tags.
	 */
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(CollectionBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.EXPRESSION, ResultTypes.ContentType.EXPRESSION, "filter", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "structure", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "type", ""));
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
		
		// The stored objects are returned as they are, not rebuilt on each call, so edits made to
		// them are seen by the form.
		if ( tag.equals("filter") )
			return argumentRestrictions;
		if ( tag.equals("structure") )
			return signature;
		if ( tag.equals("type") )
			return returnType;
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		
		if ( super.putField(tag, value)) return true;
		if ( tag.equals("filter") ) {
			argumentRestrictions = (ExpressionStructure)value;
			return true;
		}
		if ( tag.equals("structure") ) {
			// This is a raw cast, so the element type of the incoming set is not checked here.
			signature = (TableableSet)value;
			return true;
		}
		if ( tag.equals("type") ) {
			returnType = (PropertyDescriptor)value;
			return true;
		}
		return false;
	}

	@Override
	public TableableObject generate(String tag) {

		TableableObject returned = super.generate(tag);
		if ( returned != null ) return returned;
		if ( Util.isTrivial(tag) ) return null;
		
		// The set is created on the first request and kept, so the object a reader fills is the
		// one this form holds.
		if ( tag.equals("structure") ) {
			if ( signature == null ) {
				signature = new TableableSet<PropertyDescriptor>(new ArrayList<PropertyDescriptor>(), PropertyDescriptor.class);
			}
			return signature;
		}
		if ( tag.equals("type") ) {
			if ( returnType == null ) {
				returnType = new PropertyDescriptor();
			}
			return returnType;
		}

		return null;

	}
	
	public FormEntity() {}

	/**
	 * Returns the expression stored under the "filter" tag.
	 */
	@Override
	public ExpressionStructure getArgumentRestrictions() {
		return argumentRestrictions;
	}

}
