/*
 * Holds an ordered list of id-tag mapping components and exposes it as a single nested "mappings"
 * field. getField wraps the list in a TableableSet, generate returns an empty set for a reader to
 * fill, and putField replaces the list with that set's contents. The no-argument constructor
 * starts with an empty list, so addComponent works at once; the other constructor stores the list
 * it is given.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class IdTagMap extends TableableObject {

	ArrayList<IdTagMapComponent> map;
	
	public IdTagMap(ArrayList<IdTagMapComponent> inMap) {
		map = inMap;
	}
	
	public ArrayList<IdTagMapComponent> getMap() { return map; }
	
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "mappings", ""));
		
	}
	
	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}

	public void addComponent(IdTagMapComponent newComp) {
		// Appends to whichever list is current, including one installed by putField.
		map.add(newComp);
	}
	
	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( Util.isTrivial(tag) ) return null;
		
		if ( tag.equals("mappings") )
			return new TableableSet<IdTagMapComponent>(map,IdTagMapComponent.class);

		return null;
	}

	@Override
	public boolean putField(String tag, Object value) {
		if ( super.putField(tag, value)) return true;
		if ( tag.equals("mappings")) {
			this.map = ((TableableSet<IdTagMapComponent>)value).getList();
			return true;
		}
		return false;
	}


	@Override
	public TableableObject generate(String tag) {
		
		// The parent is not consulted, so mappings is the only tag this type can generate.
		if ( Util.isTrivial(tag) ) return null;

		if ( tag.equals("mappings"))
			return new TableableSet<IdTagMapComponent>(new ArrayList<IdTagMapComponent>(),IdTagMapComponent.class);

		return null;
		
	}

	public IdTagMap() {
		map = new ArrayList<IdTagMapComponent>(1);
		
	}
}
