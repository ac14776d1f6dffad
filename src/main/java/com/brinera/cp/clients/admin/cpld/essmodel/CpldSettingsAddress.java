/*
 * Stores a settings address as a model component type plus an integer position and renders it as a
 * settingsAddress CPL value through SETTINGS_ADDRESS_DNA. It can be built from an int code, from
 * the enum, or from a PropertiesHolder read back from the server. Output goes through
 * toPropertyValue, which toCplString serialises.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComponentType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

public class CpldSettingsAddress
{
    protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
    protected static final String SETTINGS_ADDRESS = "settingsAddress";
    protected static final String SETTINGS_ADDRESS_UNIT =
        "\\'system'\\'essmodel'\\'settingsAddress'";

    /**
     * Shared by the DNA and by the holder constructor, so reading and writing use the same
     * property names.
     */
    private static final String typeProp = "type";
    private static final String posProp = "pos";

    private static final CplDNA SETTINGS_ADDRESS_DNA = new CplDNA(
        SETTINGS_ADDRESS,
        SETTINGS_ADDRESS_UNIT,
        new CplDNA[]
        {new CplDNA(typeProp, "integer"),
         new CplDNA(posProp, "integer")}
    );

    //member vars
    private CpldModelComponentType type;
    private int pos;


    //constructors
    public CpldSettingsAddress(int _type, int _pos)
    {
        // The int code is turned into the enum once here and back to an int on each write by
        // getTypeAsInt.
        type = CpldModelComponentType.intToModelComponentType(_type);
        pos = _pos;
    }

    public CpldSettingsAddress(CpldModelComponentType _type, int _pos)
    {
        type = _type;
        pos = _pos;
    }

    public CpldSettingsAddress( PropertiesHolder _holder)
    {
        // Both properties are cast to Integer and unboxed, so a missing property gives a
        // NullPointerException and a value of another class a ClassCastException.
        type = CpldModelComponentType.intToModelComponentType
            ((Integer)_holder.getPropertyValue(typeProp));
        pos = (Integer)_holder.getPropertyValue( posProp);
    }

    //accessors
    public int getTypeAsInt()
    {
        return CpldModelComponentType.modelComponentTypeToInt(type);
    }

    public CpldModelComponentType getType()
    {
        return type;
    }

    public int getPos()
    {
        return pos;
    }

    public PropertyValue toPropertyValue()
    {
        PropertyValue properties = CplUtil.createPropertyValue(SETTINGS_ADDRESS_DNA);

        // Writes the int code because the DNA declares type as integer.
        properties.setPropertyValue(typeProp, getTypeAsInt());
        properties.setPropertyValue(posProp, getPos());
        return properties;
    }

    public String toCplString()
    {
        PropertyValue value = toPropertyValue();
        return CplUtil.value2cpl(value);
    }

}// CpldSettingsAddress
