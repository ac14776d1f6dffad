/*
 * Describes a category dimensional entity: an info string and a list of hierarchy references added
 * to the EntityBase fields. Its headers, getField, putField and generate extend the parent's with
 * two columns: info as a string and hierarchies as a nested set carried in a TableableSet.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class CategoryEntity extends EntityBase implements DimensionalEntity {

	String info;
	ArrayList<HierarchyEntityReference> hierarchies;
	
	public CategoryEntity(String _id, String _path, String _xName, String _info, ArrayList<HierarchyEntityReference> _hierarchies) {
		super(_path, _id, _xName);
		info = _info;
		hierarchies = _hierarchies;
	}
	
	public String getInfo() {
		return info;
	}
	
	public ArrayList<HierarchyEntityReference> getHierarchies() {
		return hierarchies;
	}
	
	@Override
	public DimensionalEntity.DimensionalEntityKind getKind() {
		return DimensionalEntity.DimensionalEntityKind.CATEGORY;
	}
	
	@Override
	public ResultTypes.ObjectType getObjectType() { return ResultTypes.ObjectType.CATEGORY; }

	/**
	 * Built once at class load as the parent's headers followed by info and hierarchies, and
	 * shared by all instances.
	 */
	private static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "hierarchies", ""));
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
		if (tag.equals("info")) return info;
		// Wraps the list in a new TableableSet on every read.
		if (tag.equals("hierarchies")) return new TableableSet<HierarchyEntityReference>(hierarchies, HierarchyEntityReference.class);
		return null;
	}

	@Override
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		if (tag.equals("info")) {
			info = (String) val;
			return true;
		}
		if (tag.equals("hierarchies")) {
			// Replaces the list with the set's list; val must be a TableableSet, such as the one
			// generate returns.
			hierarchies = ((TableableSet<HierarchyEntityReference>) val).getList();
			return true;
		}
		return false;
	}
	
	@Override
	public TableableObject generate(String tag) {
		if (Util.isTrivial(tag)) return null;
		// Handles only hierarchies, returning an empty set to be filled; the parent's generate is
		// not consulted.
		if (tag.equals("hierarchies")) return new TableableSet<HierarchyEntityReference>(new ArrayList<HierarchyEntityReference>(), HierarchyEntityReference.class);
		return null;
	}

	
	/**
	 * Starts with an empty hierarchy list; info stays null.
	 */
	public CategoryEntity() {
		hierarchies = new ArrayList<HierarchyEntityReference>();
	}
}
