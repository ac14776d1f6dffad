/*
 * Holds a structure address, a model component type with an integer position, and converts it to
 * and from a structureAddress CPL value. CpldIndepLevelAddress sends three such addresses, for
 * hierarchy, chain and level, to the server to look up ids. Input comes as an int code, the enum
 * or a PropertiesHolder; output is built by toPropertyValue and serialised by toCplString.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComponentType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

public class CpldStructureAddress
{
    protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
    protected static final String STRUCTURE_ADDRESS = "structureAddress";
    protected static final String STRUCTURE_ADDRESS_UNIT =
        "\\'system'\\'essmodel'\\'structureAddress'";



    private static final String typeProp = "type";
    private static final String posProp = "pos";

    /**
     * Schema with two integer properties whose names match those read by the holder constructor.
     */
    private static final CplDNA STRUCTURE_ADDRESS_DNA = new CplDNA(
        STRUCTURE_ADDRESS,
        STRUCTURE_ADDRESS_UNIT,
        new CplDNA[]
        {new CplDNA(typeProp, "integer"),
         new CplDNA(posProp, "integer")}
    );


    //member vars
    private CpldModelComponentType type;
    private int pos;

    //constructors
    public CpldStructureAddress(int _type, int _pos)
    {
        // Type is kept as the enum; getTypeAsInt maps it back whenever an int is written.
        type = CpldModelComponentType.intToModelComponentType(_type);
        pos = _pos;
    }

    public CpldStructureAddress(CpldModelComponentType _type, int _pos)
    {
        type = _type;
        pos = _pos;
    }

    public CpldStructureAddress( PropertiesHolder _holder)
    {
        // Unboxing casts: a missing type or pos property throws NullPointerException, a value of
        // another class throws ClassCastException.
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
        PropertyValue properties = CplUtil.createPropertyValue(STRUCTURE_ADDRESS_DNA);

        properties.setPropertyValue(typeProp, getTypeAsInt());
        properties.setPropertyValue(posProp, getPos());
        return properties;
    }

    public String toCplString()
    {
        PropertyValue value = toPropertyValue();
        // Fields have no setters, so repeated calls on one instance give the same text.
        return CplUtil.value2cpl(value);
    }

}// CpldStructureAddress
