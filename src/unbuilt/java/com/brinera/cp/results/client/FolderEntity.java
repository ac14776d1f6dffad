/*
 * A folder entity that adds a free-text info field to the data held by EntityBase. The constructor
 * passes _name first and _id second to EntityBase, then sets the path from the same name through
 * setPath. Info is read and written through the "info" tag, after the parent has had the chance to
 * handle that tag.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

public class FolderEntity extends EntityBase {
	String info;

	public FolderEntity(String _id, String _name, String _info, String _xName) {
		super(_name,_id,_xName);
		setPath(_name, true);
		this.info = _info;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public boolean putField(String tag, Object value) {
		if ( super.putField(tag, value) )  return true;
		if ( tag.equals("info") ) {
			info = (String)value;
			return true;
		}
		return false;
	}

	@Override
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if ( obj != null ) return obj;
		if ( Util.isTrivial(tag) ) return null;

		if ( tag.equals("info") ) return getInfo();

		return null;
	}

	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FOLDER;
	}

	/**
	 * The parent headers followed by a single string column for info.
	 */
	static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();

		HEADERS.addAll(EntityBase.HEADERS);

		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
	}

	@Override
	public ArrayList<Header>getHeaders() {
		return HEADERS;
	}

	public FolderEntity() {}
}
