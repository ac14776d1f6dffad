/*
 * Folder entity that adds a free-text "info" string to EntityBase. Its header list is the base
 * headers followed by one "info" string column. getField and putField consult EntityBase first and
 * handle "info" only when the base did not claim the tag.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

public class FolderEntity extends EntityBase {
	private static final long serialVersionUID = 1744105559439460138L;

	public FolderEntity(String _id, String _name, String _info, String _xName) {
		super(_name, _id, _xName);
		setPath(_name, true);
		info = _info;
	}
	
	public String getInfo() {
		return info;
	}
	
	public boolean putField(String tag, Object value) {
		// The base class gets the tag first, so if EntityBase also answered to "info", this branch
		// would never run.
		if (super.putField(tag, value))
			return true;
		if (tag.equals("info")) {
			// A value that is not a String throws ClassCastException; null clears info.
			info = (String) value;
			return true;
		}
		return false;
	}
	
	public Object getField(String tag) {
		Object obj = super.getField(tag);
		if (obj != null)
			return obj;
		if (Util.isTrivial(tag))
			return null;
		if (tag.equals("info"))
			return getInfo();
		return null;
	}
	
	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.FOLDER;
	}
	
	String info;
	public FolderEntity() {}
	/**
	 * Built once at class load from the base headers as they stand then, plus "info"; getHeaders
	 * returns this shared list itself to every instance.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
	}
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
}
