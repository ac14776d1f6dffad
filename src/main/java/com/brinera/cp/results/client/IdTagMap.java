/*
 * Ordered list of IdTagMapComponent entries, presented to the table layer as a single nested
 * column "mappings". getField wraps the live list in a new TableableSet, putField replaces the
 * list with the one held by a given set, and generate returns an empty set to be filled and stored
 * through putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.io.Serializable;
import java.util.ArrayList;

public class IdTagMap extends TableableObject implements Serializable {
	public IdTagMap(ArrayList<IdTagMapComponent> inMap) {
		map = inMap;
	}	
	public ArrayList<IdTagMapComponent> getMap() {
		return map;
	}
	private static final long serialVersionUID = -8061840611721701983L;
	ArrayList<IdTagMapComponent> map;	
	
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "mappings", ""));
	}
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	
	public void addComponent(IdTagMapComponent newComp) {
		// Appends to the current list, which after putField is the list taken from that set; a map
		// built with a null list has nothing to append to.
		map.add(newComp);
	}
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if (obj != null)
			return obj;
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("mappings"))
			return new TableableSet<IdTagMapComponent>(map, IdTagMapComponent.class);
		return null;	
	}	
	@SuppressWarnings("unchecked")
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value))
			return true;
		// Unchecked cast: a value that is not a TableableSet throws ClassCastException.
		if (tag.equals("mappings"))
			map = ((TableableSet<IdTagMapComponent>) value).getList();
		else 
			return false;
		return true;
	}	
	public TableableObject generate(String tag) {
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("mappings"))
			return new TableableSet<IdTagMapComponent>(new ArrayList<IdTagMapComponent>(), IdTagMapComponent.class);
		else
			return null;
	}
	public IdTagMap() {
		// Starting with an empty list lets addComponent work on an object built without arguments.
		map = new ArrayList<IdTagMapComponent>(1);
	}
}
