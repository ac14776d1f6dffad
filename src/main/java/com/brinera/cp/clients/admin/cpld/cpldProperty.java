/*
 * Holds a named metadata property whose value sits in a string, int or boolean slot, with type
 * recording which slot is meant. The typed setters set the type as well, setType changes only the
 * type, and print uses the type to pick which slot to show.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.CpldStatic;

public class cpldProperty {
    String name;
    CpldStatic.MetadataDataType type;
    String value;
    int valueInt;
    boolean valueBool;
    String[] strValList;

    /**
     * Leaves type null, which print treats like a string value.
     */
    public cpldProperty(String pName) {
        name = pName;
    }

    public cpldProperty(String pName, String pValue) {
        name = pName;
        value = pValue;
        type = CpldStatic.MetadataDataType.STRING;
    }

    public void setName(String pName) {
        name = pName;
    }

    public String getName() {
        return name;
    }

    /**
     * The int and boolean slots keep their old values; only type tells which slot is current, and
     * print falls through to this slot for any type other than BOOL or INTEGER.
     */
    public void setValue(String pValue) {
        value = pValue;
        type = CpldStatic.MetadataDataType.STRING;
    }

    public String getValue() {
        return value;
    }

    public void setIntValue(int pValue) {
        valueInt = pValue;
        type = CpldStatic.MetadataDataType.INTEGER;
    }

    public int getIntValue() {
        return valueInt;
    }

    public void setBoolValue(boolean pValue) {
        valueBool = pValue;
        type = CpldStatic.MetadataDataType.BOOL;
    }

    public boolean getBoolValue() {
        return valueBool;
    }

    public void setType(CpldStatic.MetadataDataType pType) {
        type = pType;
    }

    public CpldStatic.MetadataDataType getType() {
        return type;
    }

    /**
     * Kept apart from the typed slots, so setting it does not change type.
     */
    public void setStringArray(String[] strValList) {
        this.strValList = strValList;
    }
    public String[] getStringArray() {
        return strValList;
    }

    public void print() {
        System.out.print("\t\tName:"+getName()+"\ttype:"+getType()+"\tval:");
        if(type == CpldStatic.MetadataDataType.BOOL) System.out.println(getBoolValue());
        else if(type == CpldStatic.MetadataDataType.INTEGER) System.out.println(getIntValue());
        else System.out.println(getValue());
    }
}
