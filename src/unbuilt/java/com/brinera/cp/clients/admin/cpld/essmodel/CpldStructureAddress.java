/*
 * Holds a structure address, a model component type plus an integer position, and renders it as a
 * CPL property value or CPL text. Instances come from int codes, the enum, or a PropertiesHolder.
 * The layout matches the settings address, differing only in the unit under which the DNA and
 * output are named.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComponentType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

public class CpldStructureAddress {
	protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
	protected static final String STRUCTURE_ADDRESS = "structureAddress";
	protected static final String STRUCTURE_ADDRESS_UNIT = UNIT_FOLDER + "\\'" + STRUCTURE_ADDRESS + "'";

	private static final String typeProp = "type";
	private static final String posProp = "pos";
	/**
	 * Declares integer "type" and "pos" properties under the structureAddress unit. These are the
	 * names toPropertyValue sets.
	 */
	private static final CplDNA STRUCTURE_ADDRESS_DNA = new CplDNA(STRUCTURE_ADDRESS, STRUCTURE_ADDRESS_UNIT, new CplDNA[] { new CplDNA(typeProp, "integer"), new CplDNA(posProp, "integer") });

	private CpldModelComponentType type;
	private int pos;

	public CpldStructureAddress(int _type, int _pos) {
		type = CpldModelComponentType.IntToModelComponentType(_type);
		pos = _pos;
	}
	public CpldStructureAddress(CpldModelComponentType _type, int _pos) {
		type = _type;
		pos = _pos;
	}
	/**
	 * The holder's values are cast to Integer and unboxed. A missing value throws
	 * NullPointerException, and one of another type throws ClassCastException.
	 */
	public CpldStructureAddress(PropertiesHolder _holder) {
		type = CpldModelComponentType.IntToModelComponentType((Integer) _holder.getPropertyValue(typeProp));
		pos = (Integer) _holder.getPropertyValue(posProp);
	}

	/**
	 * Maps the stored enum back to the int code that the "type" property holds.
	 */
	public int getTypeAsInt() {return CpldModelComponentType.ModelComponentTypeToInt(type);}
	public CpldModelComponentType getType() {return type;}
	public int getPos() {return pos;}

	public PropertyValue toPropertyValue() {
		PropertyValue properties = CplUtil.createPropertyValue(STRUCTURE_ADDRESS_DNA);
		properties.setPropertyValue(typeProp, getTypeAsInt());
		properties.setPropertyValue(posProp, getPos());
		return properties;
	}
	/**
	 * Serializes the property value that toPropertyValue builds with value2cpl.
	 */
	public String toCplString() {
		PropertyValue value = toPropertyValue();
		return CplUtil.value2cpl(value);
	}
}
