/*
 * Adapts a MemberNode to the IEssMdMember interface so that a tree node can be read like a
 * multidimensional query member. The name comes from the node, and the dimension flag comes from
 * the constructor. Property queries read the node's property map on every call, either by key or
 * by position in the map's key iteration order. A descriptor unit of "boolean" or "integer" maps
 * to BOOLEAN or INT, and any other unit maps to STRING. Setters, refresh and update do nothing,
 * and the mode, id, drill-through and linked-object queries give fixed answers.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.base.IEssProperties;
import com.essbase.api.base.IEssValueAny;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ClassInstanceBase;
import com.brinera.cp.results.client.MemberNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class EssMdMemberImpl2 implements IEssMdMember, Serializable {

	private static final long serialVersionUID = 9060824811795054247L;

	/**
	 * The wrapped node must not be null, since every method except isDimension and the
	 * fixed-answer ones dereferences it.
	 */
	MemberNode member;
	/**
	 * True when the node is a dimension's top member; getDimension then returns this instance
	 * itself.
	 */
	boolean isDimTop;

public EssMdMemberImpl2(MemberNode node, boolean isDimTop) {
	super();
	
	member = node;
	this.isDimTop = isDimTop;
}
@Override
public String getName() throws EssException {
	return member.getName();
}
@Override
public boolean isDimension() throws EssException {
	return isDimTop;
}
/**
 * Returns this member if it is a dimension top, otherwise a synthetic
 * dimension member built from the member's hierarchy reference.
 */
@Override
public IEssMdMember getDimension() throws EssException {
	// The synthetic node's class instance takes its name and its last name field from the
	// hierarchy reference's name, its other label from the XName, and the type "categorical". The
	// new wrapper is flagged as a top, so calling getDimension on it returns that same wrapper.
	return isDimTop ? this : new EssMdMemberImpl2(new MemberNode(null, null,
			new ClassInstanceBase(null,
					member.getHierarchyReference().getName(), member
							.getHierarchyReference().getXName(), null, null,
					null, member.getHierarchyReference().getName(),
					"categorical"), null, 0, null, member
					.getHierarchyReference()), true);
}
@Override
public boolean isCalced() throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		// Only a Boolean value counts; a missing map, a missing "isCalced" key or a value of any
		// other type gives false.
		PropertyValue calced = properties.get("isCalced");
		if (calced != null) {
			Object calcedValue = calced.getPropertyValue();
			if (calcedValue instanceof Boolean)
				return ((Boolean) calcedValue).booleanValue();
		}
	}
	return false;
}
public int getCountProperties() throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null)
		return properties.size();
	else
		return 0;
}
@Override
public String[] getPropertyNames() throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		// Positions follow the HashMap key-set iteration order, which has no defined order. The
		// index-based methods below walk the same key set, so their indexes agree only while the
		// map is unchanged between calls.
		int fi = 0;
		String[] name = new String[properties.size()];
		for (Iterator<String> i = properties.keySet().iterator(); i.hasNext();) {
			String prop = i.next();
			name[fi] = prop;
			fi++;
		}
		return name;
	} else
		return new String[0];
}
public IEssValueAny.EEssDataType[] getPropertyDataTypes() throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		int fi = 0;
		IEssValueAny.EEssDataType[] dataType = new IEssValueAny.EEssDataType[properties
				.size()];
		for (Iterator<String> i = properties.keySet().iterator(); i.hasNext();) {
			String prop = i.next();
			PropertyValue value = properties.get(prop);
			if (value != null) {
				// The descriptor unit picks the type: for example "integer" gives INT, while
				// "double" falls to STRING. A null entry in the map also gives STRING.
				String unit = value.getDescriptor().getUnit();
				if (unit.equals("boolean"))
					dataType[fi] = IEssValueAny.EEssDataType.BOOLEAN;
				else if (unit.equals("integer"))
					dataType[fi] = IEssValueAny.EEssDataType.INT;
				else
					dataType[fi] = IEssValueAny.EEssDataType.STRING;
			} else
				dataType[fi] = IEssValueAny.EEssDataType.STRING;
			fi++;
		}
		return dataType;
	} else
		return new IEssValueAny.EEssDataType[0];
}
public IEssProperties.EEssPropertyMode[] getPropertyModes()
		throws EssException {
	// No modes are reported, so the array is always empty whatever the map holds.
	return new IEssProperties.EEssPropertyMode[0];
}
/**
 * Gives 0 for any name, without consulting the map.
 */
public int getPropertyId(String arg0) throws EssException {
	return 0;
}
public String getPropertyName(int arg0) throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		int fi = 0;
		for (Iterator<String> i = properties.keySet().iterator(); i.hasNext();) {
			String prop = i.next();
			// Linear scan over the keys: index 2 returns the third key visited, and a negative or
			// too-large index falls through to null.
			if (fi == arg0)
				return prop;
			fi++;
		}
	}
	return null;
}
public EEssPropertyMode getPropertyMode(int arg0) throws EssException {
	return null;
}
public EEssPropertyMode getPropertyMode(String arg0) throws EssException {
	return null;
}
public IEssValueAny.EEssDataType getPropertyDataType(int arg0)
		throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		int fi = 0;
		for (Iterator<String> i = properties.keySet().iterator(); i.hasNext();) {
			String prop = i.next();
			if (fi == arg0) {
				PropertyValue value = properties.get(prop);
				if (value != null) {
					String unit = value.getDescriptor().getUnit();
					if (unit.equals("boolean"))
						return IEssValueAny.EEssDataType.BOOLEAN;
					else if (unit.equals("integer"))
						return IEssValueAny.EEssDataType.INT;
					else
						return IEssValueAny.EEssDataType.STRING;
				} else
					return IEssValueAny.EEssDataType.STRING;
			}
			fi++;
		}
	}
	// Null means no map or an index out of range, unlike a null entry at a valid index, which
	// yields STRING.
	return null;
}
@Override
public IEssValueAny.EEssDataType getPropertyDataType(String arg0)
		throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		// An unknown name yields STRING, while a missing map yields null.
		PropertyValue value = properties.get(arg0);
		if (value != null) {
			String unit = value.getDescriptor().getUnit();
			if (unit.equals("boolean"))
				return IEssValueAny.EEssDataType.BOOLEAN;
			else if (unit.equals("integer"))
				return IEssValueAny.EEssDataType.INT;
			else
				return IEssValueAny.EEssDataType.STRING;
		} else
			return IEssValueAny.EEssDataType.STRING;
	} else
		return null;
}
/**
 * Writes are ignored and the node's map stays unchanged.
 */
public void setPropertyValueAny(String arg0, IEssValueAny arg1)
		throws EssException {
}
public void setPropertyValueAny(int arg0, IEssValueAny arg1)
		throws EssException {
}
@Override
public IEssValueAny getPropertyValueAny(String arg0) throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		PropertyValue value = properties.get(arg0);
		// Only values already stored as IEssValueAny come back; a plain Boolean or String value
		// gives null.
		if (value != null && value.getPropertyValue() instanceof IEssValueAny)
			return (IEssValueAny) value.getPropertyValue();
	}
	return null;
}
public IEssValueAny getPropertyValueAny(int arg0) throws EssException {
	HashMap<String, PropertyValue> properties = member.getProperties();
	if (properties != null) {
		int fi = 0;
		for (Iterator<String> i = properties.keySet().iterator(); i.hasNext();) {
			String prop = i.next();
			if (fi == arg0) {
				PropertyValue value = properties.get(prop);
				// When the matching entry is not an IEssValueAny, the loop goes on, no later index
				// matches, and the method ends with null.
				if (value != null && value.getPropertyValue() instanceof IEssValueAny)
					return (IEssValueAny) value.getPropertyValue();
			}
			fi++;
		}
	}
	return null;
}
public void refreshPropertyValues() throws EssException {
}
public void updatePropertyValues() throws EssException {
}
/**
 * Members never report drill-through, and they have no linked objects.
 */
public boolean isDrillThrough() {
	return false;
}
public IEssIterator getLinkedObjects() throws EssException {
	return null;
}
}
