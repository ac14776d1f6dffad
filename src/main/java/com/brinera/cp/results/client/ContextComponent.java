/*
 * One entry of a shared context map, from DimensionalEntityReference to PropertyValue[], seen as a
 * table row. Reads go to the reference first and add a "value" column. Each successful putField
 * writes the entry back into the shared map, so the map follows the reference while it is filled
 * field by field.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Part of the context table.
 * Duplicates a DimensionalEntityReference up to the value.
 *
 */
public class ContextComponent extends TableableObject {
	/**
	 * The map is shared with the ContextHolder that created this component, not copied.
	 */
	HashMap<DimensionalEntityReference,PropertyValue[]> context;
	DimensionalEntityReference reference;
	PropertyValue[] values;
	ContextComponent(HashMap<DimensionalEntityReference,PropertyValue[]> context){
		this(context,null,null);
	}
	ContextComponent(HashMap<DimensionalEntityReference,PropertyValue[]> context,
	DimensionalEntityReference reference, PropertyValue[] values){
		this.context = context;
		this.reference = reference;
		this.values = values;
	}
	protected static final ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.addAll(DimensionalEntityReference.HEADERS);
		// Reference columns come first, then the value array.
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY,"value",""));
	}

	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	public Object getField(String tag) {
		if (Util.isTrivial(tag)) {
			return null;
		} 
		if (reference != null){
			Object obj = reference.getField(tag);
			if (obj != null) {
				return obj;
			}
		}
		if (tag.equals("value")) {
			return values;
		} else {
			return null;
		}
	}
	public boolean putField(String tag, Object value) {
		// The reference is created on the first put, so a generated component can be filled from
		// scratch.
		if (reference == null) {
			reference = new DimensionalEntityReference();
		}
		if (reference.putField(tag, value)) {
			// After each field is set, any entry for the reference is removed and put back with
			// the current values, so the map holds the reference as it now stands.
			if(context.containsKey(reference) ){
				context.remove(reference);
			}
			context.put(reference, values);
			return true;
		}
		if (tag.equals("value")) {
			if(context.containsKey(reference) ){
				context.remove(reference);
			}
			// The entry is removed before values change and then put back with the new array.
			values = (PropertyValue[]) value;
			context.put(reference, values);
			return true;
		} else {
			return false;
		}
	}
	public TableableObject generate(String tag){
		if (Util.isTrivial(tag)) {
			return null;
		} else if (tag.equals("subject")) {
			return new ClassEntityReference();
		} else {
			return null;
		}
		
	}
	public ContextComponent(){
		
	}
}
