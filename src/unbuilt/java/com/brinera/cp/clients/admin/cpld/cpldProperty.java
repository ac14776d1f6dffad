/*
 * Holds one named metadata property with separate slots for a string, an integer, a boolean and a
 * string array. The string, integer and boolean setters also set the type, which print uses to
 * pick which slot to show.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.cpldStatic;

public class cpldProperty
{
	String name;
	cpldStatic.MetadataDataType type;
	String value;
	int valueInt;
	boolean valueBool;
	String[] strValList;
	
	/**
	 * Leaves the type null until a typed setter or setType is called.
	 */
	public cpldProperty(String pName)
	{
		name = pName;
	}
	public cpldProperty(String pName, String pValue)
	{
		name = pName;
		value = pValue;
		type = cpldStatic.MetadataDataType.STRING;
	}
	
	public void setName(String pName)
	{
		name = pName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setValue(String pValue)
	{
		value = pValue;
		type = cpldStatic.MetadataDataType.STRING;
	}
	public String getValue()
	{
		return value;
	}

	public void setIntValue(int pValue)
	{
		valueInt = pValue;
		type = cpldStatic.MetadataDataType.INTEGER;
	}
	public int getIntValue()
	{
		return valueInt;
	}

	public void setBoolValue(boolean pValue)
	{
		valueBool = pValue;
		type = cpldStatic.MetadataDataType.BOOL;
	}
	public boolean getBoolValue()
	{
		return valueBool;
	}
	
	/**
	 * Changes only the type, so the slot print reads may still hold its default value.
	 */
	public void setType(cpldStatic.MetadataDataType pType)
	{
		type = pType;
	}
	
	public cpldStatic.MetadataDataType getType()
	{
		return type;
	}
	
	
	/**
	 * Does not change the type, and print never shows this array.
	 */
	public void setStringArray(String[] strValList)
	{
		this.strValList = strValList;
	}

	public String[] getStringArray()
	{
		return strValList;
	}
	
	public void print() {
		System.out.print("\t\tName:"+getName()+"\ttype:"+getType()+"\tval:");
		if(type == cpldStatic.MetadataDataType.BOOL)
		{
			System.out.println(getBoolValue());
		}
		else if (type == cpldStatic.MetadataDataType.INTEGER)
		{
			System.out.println(getIntValue());
		}
		else
		{
			// Any type other than BOOL or INTEGER, including null, prints the string value.
			System.out.println(getValue());
		}
	}
}
