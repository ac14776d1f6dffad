/*
 * Represents a reference to an external object in a model as a type plus a string id, and renders
 * it as CPL text for the server. The driver-based constructors build a CPL script that resolves
 * the model from a CpldModelLocation, wraps the type and position in an externalAddress unit,
 * sends GetExternalObject and keep only the returned id. The two-argument constructor takes type
 * and id directly. On output, toPropertyValue builds a value from EXTERNAL_ADDRESS_DNA, while
 * toCplStringForUpdate emits a unit literal whose position is filled by an essext call chosen by
 * the type.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldExternalObjectType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldExternalAddress
{
    protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
    protected static final String EXTERNAL_ADDRESS = "externalAddress";
    /**
     * Java escapes make this the CPL path \'system'\'essmodel'\'externalAddress', the same unit
     * named in EXTERNAL_ADDRESS_DNA and in the literals built by the update methods.
     */
    protected static final String EXTERNAL_ADDRESS_UNIT =
        "\\'system'\\'essmodel'\\'externalAddress'";

    private static final String typeProp = "type";
    private static final String posProp = "pos";
    /**
     * Schema with two integer properties, type and pos; the same property names are reused in the
     * hand-built CPL text below, so both output forms stay in step.
     */
    public static final CplDNA EXTERNAL_ADDRESS_DNA = new CplDNA(
        EXTERNAL_ADDRESS,
        EXTERNAL_ADDRESS_UNIT,
        new CplDNA[]
        {new CplDNA(typeProp, "integer"),
         new CplDNA(posProp, "integer")} );

    //member vars
    private CpldExternalObjectType type;
    /**
     * Id of the external object, either as returned by the server's lookup or as given;
     * toCplStringForUpdate splices it into CPL unquoted.
     */
    String id;


    //constructors
    public CpldExternalAddress(cpld _driver, CpldModelLocation _modLoc, int _type, int _pos)
        throws CPException
    {
        // The enum is stored, while the raw int goes unchanged into the lookup script.
        type = CpldExternalObjectType.intToExternalObjectType(_type);
        id = convertExtAddrToIdString(_driver, _modLoc, _type, _pos);
    }



    public CpldExternalAddress(String _id, CpldExternalObjectType _type)
    {
        type = _type;
        id = _id;
    }

    private static String convertExtAddrToIdString(cpld _driver, CpldModelLocation _modLoc,
                                                   int _type, int _pos)
        throws CPException
    {
        // Statements end in semicolons so the parts run as one script; $loc, $modelTop and
        // $extAddr are script variables. For type 2 and pos 5 the address part reads
        // ...'externalAddress':<< 'type'= 2, 'pos'= 5 >>.
        String cplCommand = "$loc = "+_modLoc.toCplString() + ';';
        cplCommand += "$modelTop = 'essmodel'::'GetModelFromLocation'($loc);";
        cplCommand += "$extAddr = "+
            EXTERNAL_ADDRESS_UNIT +
            ":<< "+
            "'"+typeProp +"'= "+_type+", "+
            "'"+posProp+"'= " + _pos+" >>;";

        cplCommand += "send 'essext'::'GetExternalObject'($modelTop, $extAddr);";
        // Only the display value of the result's id property is kept; the type and position used
        // for the lookup are not stored.
        PropertyValue extObjProps =
            CplNativeInterface.executeValueExpression(_driver, cplCommand);
        String idString = extObjProps.getPropertyDisplayValue("id");
        return idString;
    }

    public CpldExternalAddress(cpld _driver, CpldModelLocation _modLoc,
                               CpldExternalObjectType _type, int _pos)
        throws CPException
    {
        type = _type;
        // Converted to the int code because the lookup script carries the type as an integer.
        int intType = CpldExternalObjectType.externalObjectTypeToInt(_type);
        id = convertExtAddrToIdString(_driver, _modLoc, intType, _pos);

    }

    public int getTypeAsInt()
    {
        return CpldExternalObjectType.externalObjectTypeToInt(type);
    }

    public CpldExternalObjectType getType()
    {
        return type;
    }

    public String getId()
    {
        return id;
    }

    public PropertyValue toPropertyValue(cpld _driver, CpldModelLocation _modLoc)
    {
        PropertyValue properties = CplUtil.createPropertyValue(EXTERNAL_ADDRESS_DNA);
        // The int code, not the enum, is stored because the DNA declares type as integer.
        properties.setPropertyValue(typeProp, getTypeAsInt());
        //the position is not looked up here; it is always sent as 0
        int pos = 0;

        properties.setPropertyValue(posProp, pos);
        return properties;
    }

    public String toCplString(cpld _driver, CpldModelLocation _modLoc)
    {
        PropertyValue value = toPropertyValue(_driver, _modLoc);
        // Serialises the same type-and-zero-position value that toPropertyValue builds.
        return CplUtil.value2cpl(value);
    }

    /**
     * Builds a unit literal for an update script: updateModelVar names the CPL variable holding
     * the model, and pos is not a number but an essext call, chosen by type among alias set, smart
     * list and dependency rule, that takes the model variable and this object's id.
     */
    public String toCplStringForUpdate(String updateModelVar)
    {
        StringBuffer cplString = new StringBuffer();
        cplString.append(EXTERNAL_ADDRESS_UNIT);
        cplString.append(":<< ");
        cplString.append("'"+typeProp+"'= ");
        cplString.append(getTypeAsInt()+", ");
        cplString.append("'"+posProp+"'= ");
        if (type == CpldExternalObjectType.ALIASSET)
        {
          cplString.append("'essext'::'FetchAndIncExtAddrPosForAliasSetId'(");
          cplString.append(updateModelVar+", ");
          cplString.append(id);
          cplString.append(")");
        }
        else if (type == CpldExternalObjectType.SMARTLIST)
        {
            cplString.append("'essext'::'FetchAndIncExtAddrPosForSmartListId'(");
            cplString.append(updateModelVar+", ");
            cplString.append(id);
            cplString.append(")");
        }
        else if (type == CpldExternalObjectType.DEPRULE)
        {
            cplString.append("'essext'::'FetchAndIncExtAddrPosForDepRuleId'(");
            cplString.append(updateModelVar+", ");
            cplString.append(id);
            cplString.append(")");
        }

        cplString.append(">>");
        return cplString.toString();
    }

    //specific function for creating a unit for aliastable initialisation
    public static String toCplStringForUpdateFromAliasId(String updateModelVar, String aSetId)
    {
        // Mirrors the alias-set branch of toCplStringForUpdate but works from a bare id with no
        // instance; the type is written as the literal 1 rather than through
        // externalObjectTypeToInt.
        StringBuffer cplString = new StringBuffer();
        cplString.append(EXTERNAL_ADDRESS_UNIT);
        cplString.append(":<< ");
        cplString.append("'"+typeProp+"'= ");
        cplString.append("1, ");
        cplString.append("'"+posProp+"'= ");

        cplString.append("'essext'::'FetchAndIncExtAddrPosForAliasSetId'(");
        cplString.append(updateModelVar+", ");
        cplString.append(aSetId);
        cplString.append(")");

        cplString.append(">>");
        return cplString.toString();

    }
}// CpldExternalAddress
