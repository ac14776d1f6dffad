/*
 * Holds one member record: a name, library, dimension, member and parent ids, a source id and a
 * list of name/value properties. createFromPropertyValue fills a node from a PropertiesHolder by
 * reading fixed tags, and turns each nested PropertyValue under "props" into a BpmaMemberProperty.
 * equals and hashCode use the name, the four ids and srcId but not props, so two nodes that differ
 * only in their property lists are equal.
 */
package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

public class BpmaMemberNode {
	/* members */
	String name;
	Integer libraryID;
	Integer dimensionID;
	Integer memberID;
	Integer parentID;
	String srcId;
	/**
	 * Left out of equals and hashCode; null after the no-argument constructor.
	 */
	ArrayList<BpmaMemberProperty> props;

	/* property tags */
	protected final static String MEMNAME_TAG = "memName";
	protected final static String LIBID_TAG = "libID";
	protected final static String DIMID_TAG = "dimID";
	protected final static String MEMID_TAG = "memID";
	protected final static String PARID_TAG = "parID";
	protected final static String PROPS_TAG = "props";

	/**
	 * Construction
	 */
	public BpmaMemberNode() {
		libraryID = null;
		dimensionID = null;
		memberID = null;
		parentID = null;
		srcId = null;
		props = null;
	}

	/**
	 * The first argument becomes the node's name. The int ids are autoboxed, so none is null here,
	 * unlike after the no-argument constructor; the props list is kept by reference.
	 */
	public BpmaMemberNode(String _fileName, int _libID, int _dimID, int _memID, int _parID,
			String _srcId, ArrayList<BpmaMemberProperty> _props) {
		setName(_fileName);
		libraryID = _libID;
		dimensionID = _dimID;
		memberID = _memID;
		parentID = _parID;
		srcId = _srcId;
		props = _props;
	}

	/**
	 * Accessors
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String _srcId) {
		srcId = _srcId;
	}

	public Integer getLibraryID() {
		return libraryID;
	}

	public Integer getDimensionID() {
		return dimensionID;
	}

	public Integer getMemberID() {
		return memberID;
	}

	public Integer getParentID() {
		return parentID;
	}

	public ArrayList<BpmaMemberProperty> getProps() {
		return props;
	}

	public void setLibraryID(Integer _libID) {
		libraryID = _libID;
	}

	public void setDimensionID(Integer _dimID) {
		dimensionID = _dimID;
	}

	public void setMemberID(Integer _memID) {
		memberID = _memID;
	}

	public void setParentID(Integer _parID) {
		parentID = _parID;
	}

	public void setProps(ArrayList<BpmaMemberProperty> _props) {
		props = _props;
	}

	/**
	 * Static contructor.
	 * 
	 * @param holder property holder
	 * @param _srcId source id
	 * @return BpmaMember created from propertyvalue
	 * @throws CPException
	 */
	public static BpmaMemberNode createFromPropertyValue(PropertiesHolder holder, String _srcId)
			throws CPException {
		BpmaMemberNode newMem = new BpmaMemberNode();
		String _dimName = holder.getPropertyDisplayValue(MEMNAME_TAG);
		newMem.setName(_dimName);
		// Each cast throws ClassCastException if the holder's value is not an Integer; a null
		// value passes through as a null id.
		Integer _libID = (Integer) holder.getPropertyValue(LIBID_TAG);
		newMem.setLibraryID(_libID);
		Integer _dimID = (Integer) holder.getPropertyValue(DIMID_TAG);
		newMem.setDimensionID(_dimID);
		Integer _memID = (Integer) holder.getPropertyValue(MEMID_TAG);
		newMem.setMemberID(_memID);
		Integer _parID = (Integer) holder.getPropertyValue(PARID_TAG);
		newMem.setParentID(_parID);

		ArrayList<BpmaMemberProperty> _props = new ArrayList<BpmaMemberProperty>();

		// The "props" value must be a non-null array; its elements keep their order in the new
		// list.
		PropertyValue[] memPropValues = (PropertyValue[]) holder.getPropertyValue(PROPS_TAG);
		for (int i = 0; i < memPropValues.length; i++) {
			PropertyValue memPropValue = (PropertyValue) memPropValues[i];
			BpmaMemberProperty memProp = BpmaMemberProperty.createFromPropertyValue(memPropValue);
			_props.add(memProp);
		}
		newMem.setProps(_props);

		// srcId comes from the caller, not from the holder.
		newMem.setSrcId(_srcId);
		return newMem;
	}

	/**
	 * equals.
	 * 
	 * @param obj
	 * @return boolean
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		if (!(obj instanceof BpmaMemberNode)) return false;
		BpmaMemberNode compObj = (BpmaMemberNode) obj;

		// Each field is compared null-safely, so two null fields count as equal.
		boolean nameCheck = name == null ? compObj.name == null : name.equals(compObj.name);
		boolean libCheck = libraryID == null ? compObj.libraryID == null
				: libraryID.equals(compObj.libraryID);
		boolean dimCheck = dimensionID == null ? compObj.dimensionID == null
				: dimensionID.equals(compObj.dimensionID);
		boolean memCheck = memberID == null ? compObj.memberID == null : memberID
				.equals(compObj.memberID);
		boolean parCheck = parentID == null ? compObj.parentID == null : parentID
				.equals(compObj.parentID);
		boolean srcCheck = srcId == null ? compObj.srcId == null : srcId.equals(compObj.srcId);

		return nameCheck && libCheck && dimCheck && memCheck && parCheck && srcCheck;
	}

	/**
	 * hashCode
	 * 
	 * @return int
	 */
	@Override
	public final int hashCode() {
		int oddPrime = 37;
		int result = 17;
		result = oddPrime * result + (name == null ? 0 : name.hashCode());
		// Ids add their int value and null adds 0, so a null id and id 0 hash alike, which equals
		// still tells apart.
		result = oddPrime * result + (libraryID == null ? 0 : libraryID.intValue());
		result = oddPrime * result + (dimensionID == null ? 0 : dimensionID.intValue());
		result = oddPrime * result + (memberID == null ? 0 : memberID.intValue());
		result = oddPrime * result + (parentID == null ? 0 : parentID.intValue());
		result = oddPrime * result + (srcId == null ? 0 : srcId.hashCode());
		return result;
	}

}
