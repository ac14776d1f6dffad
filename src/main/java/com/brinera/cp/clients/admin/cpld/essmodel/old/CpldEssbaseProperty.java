/*
 * Holds one named, typed property with either a single value or a value list, plus a modified
 * flag. print chooses between the single value and the list by type.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import java.util.ArrayList;

public class CpldEssbaseProperty
{
	String name;
	cpldStaticOld.EssbasePropertyType type;
	CpldEssbasePropertyValue value;
	ArrayList<CpldEssbasePropertyValue> valueList;
	
	/**
	 * Set only by setModified; setName, setType, setValue and setValueList leave it unchanged, so
	 * callers must mark changes themselves.
	 */
	boolean markDirty;
	
	public CpldEssbaseProperty(String pName, cpldStaticOld.EssbasePropertyType pType)
	{
		setName(pName);
		setType(pType);
		// Clears the flag after the setters run, so a newly built property starts unmodified.
		resetModified();
	}
	
	public void setModified() { markDirty = true; }
	public void resetModified() { markDirty = false; }
	public boolean isModified() { return markDirty; }
	
	public void setName(String pName) { name = pName; }
	public String getName() { return name; }
	
	public void setType(cpldStaticOld.EssbasePropertyType pType) { type = pType; }
	public cpldStaticOld.EssbasePropertyType getType() { return type; }
	
	public void setValue(CpldEssbasePropertyValue pValue) { value = pValue; }
	public CpldEssbasePropertyValue getValue() { return value; }

	public void setValueList(ArrayList<CpldEssbasePropertyValue> pValue) { valueList = pValue; }
	public ArrayList<CpldEssbasePropertyValue> getValueList() { return valueList; }
	
	/**
	 * Output starts with the name and type on one line. For array types each list entry is
	 * prefixed by "\t[]:" and the line is ended, so a null or empty list prints just the newline.
	 * Other types print only the single value, skipped when null, and this method adds no newline
	 * there.
	 */
	public void print()
    {
    	System.out.print("\t\tName:"+getName()+"\ttype:"+getType()+"\tval:");
    	// array types print every entry of the value list
    	if ( type == cpldStaticOld.EssbasePropertyType.STRING_ARRAY ||            
             type == cpldStaticOld.EssbasePropertyType.ESSSTRING_ARRAY ||         
             type == cpldStaticOld.EssbasePropertyType.ESSALIASTABLE_ARRAY ||     
             type == cpldStaticOld.EssbasePropertyType.EXPORT_HISTORY ||          
             type == cpldStaticOld.EssbasePropertyType.ID_ARRAY ||                
             type == cpldStaticOld.EssbasePropertyType.DTS_MEMBER_ARRAY || 
             type == cpldStaticOld.EssbasePropertyType.ESSMEMBERALIAS_ARRAY )
    	{
	    	for ( int i = 0 ; getValueList() != null && i < getValueList().size() ; i++ )
	    	{
	    		System.out.print("\t[]:");
	    		getValueList().get(i).print();
	    	}
	    	System.out.println("");
    	}
    	else
    	{
    		if ( getValue() != null )
    			getValue().print();
    	}    	
    }
}
