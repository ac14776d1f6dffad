/*
 * Client-side connection entity holding a uri, info, source info, user name, extended info, and
 * level names kept as string PropertyValues. The protocol checks all derive from the uri text
 * before "://". getOracleDbName pulls a keyed value out of the braced extendedInfo text. As in the
 * other entities, HEADERS, getField and putField first defer to EntityBase and then expose this
 * class's own tags for table reading.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

public class ConnectionEntity extends EntityBase {
	private static final long serialVersionUID = 6921801700099548563L;

	String uri;
	String info;
	String srcInfo;
	String userName;
	String extendedInfo;
	PropertyValue[] levels;

	public ConnectionEntity(final String id, final String name, final String info,
			final String xName) {
		// Only name, id, info and xName are set here, so uri is null and every protocol check
		// returns false.
		super(name, id, xName);
		this.info = info;
	}

	public ConnectionEntity(final String id, final String name, final String uri, final String srcInfo,
			final String userName, final String info, final String extendedInfo, final String[] levels,
			final String xName) {
		super(name, id, xName);
		this.uri = uri;
		this.srcInfo = srcInfo;
		this.info = info;
		this.userName = userName;
		this.extendedInfo = extendedInfo;
		// A null levels array leaves the field null, which makes isVirtual return true.
		if (levels != null) {
			final int n = levels.length;
			this.levels = new PropertyValue[n];
			for (int i = 0; i < n; i++) {
				this.levels[i] = new PropertyValue(PropertyDescriptor.STRING,
						levels[i]);
			}
		}
	}

	public boolean isVirtual() {
		return levels == null;
	}

	public String getUri() {
		return uri;
	}

	public String getProtocol() {
		if (uri == null) {
			return null;
		}
		final int sepIndex = uri.indexOf("://");
		if (sepIndex == -1) {
			return null;
		}
		final String protocol = uri.substring(0, sepIndex);
		return protocol;
	}

	public boolean isFlatfile() {
		final String protocol = getProtocol();
		if (protocol == null) {
			return false;
		} else {
			return protocol.equalsIgnoreCase("ftp") || protocol.equalsIgnoreCase("server123");
		}
	}

	public boolean isBpma() {
		final String protocol = getProtocol();
		if (protocol == null) {
			return false;
		} else {
			return protocol.equalsIgnoreCase("bpma");
		}
	}

	public boolean isOBI() {
		final String protocol = getProtocol();
		if (protocol == null) {
			return false;
		} else {
			return protocol.equalsIgnoreCase("oraclebi");
		}
	}

	public boolean isOracle() {
		String protocol = getProtocol();
		if (protocol == null) {
			return false;
		} else {
			return protocol.equalsIgnoreCase("oracle");
		}
	}

	public String getSourceInfo() {
		return srcInfo;
	}

	public String getExtendedInfo() {
		return extendedInfo;
	}

	public String getOracleDbName() {
		// Only a connection whose protocol is "oracle" is parsed; any other connection returns
		// null.
		if (!isOracle()) {
			return null;
		}
		return parseExtendedInfo("oracleDbName");
	}
	/**
	 * Gets a keyed value from the extended info -- for an oracle connection the key
	 * oracleDbName gets the db name
	 * @param  tag - key value to be searched for in the text
	 * @return the next string until a comma is found
	 */
	private String parseExtendedInfo(String tag) {
		if (tag == null) return null;
		String searchStr = tag + " = ";
		String extWork = extendedInfo;
		// Text shorter than two characters returns null; the first and last characters are then
		// dropped unchecked, whatever they are.
		if (extWork == null || extWork.length() < 2) return null;
		extWork = extWork.substring(1); // remove the {
		int currLen = extWork.length();
		extWork = extWork.substring(0, currLen-1); // remove the }
		// Example: "{oracleDbName = ORCL, mode = x}" is trimmed to "oracleDbName = ORCL, mode =
		// x", the key is found, the rest is "ORCL, mode = x" and the result is "ORCL". The key
		// must be followed by exactly " = ", and no whitespace is trimmed from the value.
		int searchIndex = extWork.indexOf(searchStr);
		if (searchIndex == -1) return null;
		int searchLen = searchStr.length();
		extWork = extWork.substring(searchIndex + searchLen);
		String comma = ",";
		int commaPos = extWork.indexOf(comma);
		// The key's value is the last entry, for example "{a = b}" gives "b".
		if (commaPos == -1) return extWork; // return the whole thing
		extWork = extWork.substring(0, commaPos);
		return extWork;

	}

	public String getUserName() {
		return userName;
	}

	public String getInfo() {
		return info;
	}

	public ArrayList<String> getLevels() {
		// Returns null without levels, otherwise a fresh list of the level strings on each call.
		if (levels == null) {
			return null;
		}
		final ArrayList<String> levs = new ArrayList<String>();
		for (final PropertyValue level : levels) {
			levs.add(level.getPropertyValueString());
		}
		return levs;
	}

	public boolean isEssbase() {
		if (getUri() != null && getUri().startsWith("essbase")) {
			return true;
		}
		return false;
	}

	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.CONNECTION;
	}

	private static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "uri", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "srcInfo", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
		// The tag is "username" while the field is userName; getField and putField use the
		// lowercase tag.
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "username", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "extendedInfo", "string"));
		// ARRAY column; putField expects a PropertyValue[] for it.
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY, "levels", ""));
	}

	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	@Override
	public Object getField(String tag) {
		// A non-null value from EntityBase takes precedence over this class's tags.
		final Object obj = super.getField(tag);
		if (obj != null) {
			return obj;
		}
		if (Util.isTrivial(tag)) {
			return null;
		}
		if (tag.equals("srcInfo")) {
			return srcInfo;
		} else if (tag.equals("username")) {
			return userName;
		} else if (tag.equals("info")) {
			return info;
		} else if (tag.equals("uri")) {
			return uri;
		} else if (tag.equals("levels")) {
			return levels;
		} else if (tag.equals("extendedInfo")) {
			return extendedInfo;
		} else {
			return null;
		}
	}

	@Override
	public boolean putField(final String tag, final Object value) {
		// Tags EntityBase accepts never reach the checks below.
		if (super.putField(tag, value)) {
			return true;
		}
		if (tag.equals("info")) {
			info = (String) value;
			return true;
		} else if (tag.equals("srcInfo")) {
			srcInfo = (String) value;
			return true;
		} else if (tag.equals("username")) {
			userName = (String) value;
			return true;
		} else if (tag.equals("levels")) {
			levels = (PropertyValue[]) value;
			return true;
		} else if (tag.equals("uri")) {
			uri = (String) value;
			return true;
		} else if (tag.equals("extendedInfo")) {
			extendedInfo = (String) value;
			return true;
		} else {
			return false;
		}
	}

	public ConnectionEntity() {
	}

	public void print() {
		// Writes to standard output; levels are not printed.
		System.out.println("ConnectionEntity->\tName:"+getName()+"\tURI:"+getUri()+"\tInfo:"+getInfo()
				+ "\tSourceInfo:" + getSourceInfo() + "\tExtendedInfo:" + getExtendedInfo()
				+ "\tUserName:" + getUserName());
	}
}
