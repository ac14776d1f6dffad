/*
 * Describes a property that carries a list of binding relationships on top of the tag and unit
 * kept by PropertyDescriptor, and exposes that list through the tag-keyed getField, putField and
 * generate methods. Each of these methods asks the parent first, and handles the "bindings" tag
 * only when the parent returns null or false. generate hands back an empty typed set that a reader
 * can fill and then store with putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class EntityProperty extends PropertyDescriptor {
	ArrayList<BindingRelationship> bindings;

	public EntityProperty(String tag, String unit, ArrayList<BindingRelationship> bindings) {
		super(tag,unit);
		this.bindings = bindings;
	}
	
	/**
	 * Creates the list on first use, so callers get a list they can append to rather than null.
	 */
	public ArrayList<BindingRelationship> getBindings() {
		if ( bindings == null )
			bindings = new ArrayList<BindingRelationship>();
		return bindings;
	}
	
	public void addBinding(BindingRelationship rel) {
		if ( bindings == null )
			bindings = new ArrayList<BindingRelationship>();
		bindings.add(rel);
	}
	
	/**
	 * The parent headers come first, then the nested bindings column; the static block runs once,
	 * when the class is loaded.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(PropertyDescriptor.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "bindings", ""));
	}

	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}
	
	@Override
	public Object getField(String tag) {
		if ( Util.isTrivial(tag) ) return null;
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( tag.equals("bindings")) return new TableableSet<BindingRelationship>(bindings, BindingRelationship.class);
		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		if ( super.putField(tag, value)) return true;
		// A trivial tag is reported as handled here, while getField answers null for the same tag.
		if ( Util.isTrivial(tag) ) return true;
		
		if ( tag.equals("bindings")) {
 			this.bindings = 
				((TableableSet<BindingRelationship>)value).getList();
			return true;
		}
		return false;
	}

	@Override
	public TableableObject generate(String tag) {
		TableableObject returned = null;
		returned = super.generate(tag);
		if ( returned != null ) return returned;
		if ( tag.equals("bindings")) {
			return new TableableSet<BindingRelationship>(new ArrayList<BindingRelationship>(), BindingRelationship.class);
		}
		return null;
	}
	
	public EntityProperty() {}
}
