/*
 * Holds one member's alias in one alias table: an external address naming the table, an essString
 * alias value and an optional name transformation. The static CplDNA descriptors define this
 * three-part structure for conversion to and from PropertyValue trees. toPropertyValue and
 * toCplString serialize through that shape, while getMemberAliasArrayFromProps rebuilds objects
 * from the PropertyValue array returned by the level and member alias queries.
 * toCplStringForUpdate writes the same three fields directly as CPL literal text, resolving the
 * table address against a named update model variable.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldEssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldExternalObjectType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

/** A data object holding a member's alias in one alias table, together with its name transformation.
 */
public class CpldEssbaseMemberAlias {

    /**
     * Child field names; they must match the names inside ESS_MEMBER_ALIAS_DNA because
     * serialization and parsing both look children up by these strings.
     */
    public final static String ALIAS_TABLE_EXTADDR = "aliasTableExtAddr";
    public final static String ALIAS_NAME = "aliasName";
    public final static String NAME_TRANSFORM = "nameTransform";

    /**
     * Each \\\' in the Java source yields backslash-quote in the actual string, giving the type
     * path of a single alias and of an alias array.
     */
    public final static String MEMBER_ALIAS_UNIT = "\\\'system'\\\'essmodel'\\\'essMemberAlias'";
    public final static String MEMBER_ALIASES_UNIT = "\\\'system'\\\'essmodel'\\\'essMemberAlias[]'";

    public final static String MEMBER_ALIAS = "essMemberAlias";
    public final static String MEMBER_ALIASES = "essMemberAliases";

    /**
     * Describes an essMemberAlias as three named children, each with its type path and the nested
     * descriptor of that type; toPropertyValue builds its value from this shape.
     */
    public final static CplDNA ESS_MEMBER_ALIAS_DNA =
        new CplDNA(
            MEMBER_ALIAS,
            MEMBER_ALIAS_UNIT,
            new CplDNA[] {
                new CplDNA(
                    ALIAS_TABLE_EXTADDR,
                    "\\'system'\\'essmodel'\\'externalAddress'",
                    CpldExternalAddress.EXTERNAL_ADDRESS_DNA),
                new CplDNA(
                    ALIAS_NAME,
                    "\\'system'\\'essmodel'\\'essString'",
                    CpldEssbasePropertyValue.ESS_STRING_DNA),
                new CplDNA(
                    NAME_TRANSFORM,
                    "\\'system'\\'essmodel'\\'essNameTransform'",
                    XFormationDefs.NAME_XFORM_DNA)});

    /**
     * Array descriptor that reuses the single-alias descriptor as its element description under
     * the name essMemberAliases.
     */
    public final static CplDNA ESS_MEMBER_ALIASES_DNA =
        new CplDNA(
            MEMBER_ALIASES,
            MEMBER_ALIAS_UNIT,
            CpldEssbaseMemberAlias.ESS_MEMBER_ALIAS_DNA);
//attributes
    private CpldExternalAddress aliasTableExtAddr;
    /**
     * Expected to be essString-typed; the constructor and setter check this with assert, which
     * only runs when assertions are enabled.
     */
    private CpldEssbasePropertyValue aliasName;
    /**
     * May be null; toPropertyValue then skips it and toCplStringForUpdate writes null.
     */
    private CpldEssbaseNameTransformation nameTransform;

//constructors
    public CpldEssbaseMemberAlias() {

    }

    /**
     * The table id is wrapped as an ALIASSET external address; with assertions enabled a null
     * alias name throws NullPointerException from the type check.
     */
    public CpldEssbaseMemberAlias(String aliasTableId,
        CpldEssbasePropertyValue aliasName, CpldEssbaseNameTransformation nameTransform) {
            aliasTableExtAddr = new CpldExternalAddress(aliasTableId,
              CpldExternalObjectType.ALIASSET);
            assert aliasName.getType() == CpldEssbasePropertyType.ESSSTRING;
        this.aliasName = aliasName;
        this.nameTransform = nameTransform;

    }

//getters and setters

    public CpldEssbasePropertyValue getAliasName() {
        assert aliasName.getType() == CpldEssbasePropertyType.ESSSTRING;
        return aliasName;
    }

    /**
     * @param aliasName an essString property value
     */
    public void setAliasName(CpldEssbasePropertyValue aliasName) {
        assert aliasName.getType() == CpldEssbasePropertyType.ESSSTRING;
        this.aliasName = aliasName;
    }

    public String getAliasTableId() {
        // Throws NullPointerException when no table address is set, as with the no-argument
        // constructor before setAliasTable.
        return aliasTableExtAddr.getId();
    }

    protected CpldExternalAddress getAliasTableExtAddr() {
        return aliasTableExtAddr;
    }

    protected void setAliasTableExtAddr(CpldExternalAddress _extAddr){
        aliasTableExtAddr = _extAddr;
    }

    public void setAliasTable(String aliasTableId) {
        aliasTableExtAddr = new CpldExternalAddress(aliasTableId, CpldExternalObjectType.ALIASSET);
    }

    public CpldEssbaseNameTransformation getNameTransform() {
        return nameTransform;
    }

    public void setNameTransform(CpldEssbaseNameTransformation nameTransform) {
        this.nameTransform = nameTransform;
    }

    /** Creates a properyValue with the given arguments
     * @param _driver the cpld instance to be used for querying
     * @param _modLoc the model location of the model containing this alias
     * @return PropertyValue object containing this MemberAlias object's information.
     * The top PropertyValue is of descriptor 'MEMBER_ALIAS_UNIT' (\system'\essmodel'\essMemberAlias).
     * The children of the PropertyValue are:
     *       'ALIAS_TABLE_EXTADDR'-(\system'\essmodel'\externalAddress) type,
     *       'ALIAS_NAME'-(\system'\essmodel'\essString) type,
     *       'NAME_TRANSFORM'-(\system'\essmodel'\essNameTransform)
     */
    public PropertyValue toPropertyValue(cpld _driver, CpldModelLocation _modLoc) {
        // The table address and alias name must be set, since both are serialized without null
        // checks; the name transform child is filled only when present and is otherwise left as
        // createPropertyValue made it.
        PropertyValue properties =
            CplUtil.createPropertyValue(CpldEssbaseMemberAlias.ESS_MEMBER_ALIAS_DNA);
        //alias table extaddr property part
        properties.setPropertyValue(
            CpldEssbaseMemberAlias.ALIAS_TABLE_EXTADDR,
            getAliasTableExtAddr().toPropertyValue(_driver, _modLoc));

        //alias name property part
        properties.setPropertyValue(
            CpldEssbaseMemberAlias.ALIAS_NAME,
            getAliasName().toEssStringPropertyValue());
        //name transform part
        if (getNameTransform() != null)
            properties.setPropertyValue(
                CpldEssbaseMemberAlias.NAME_TRANSFORM,
                getNameTransform().toPropertyValue());
        return properties;

    }

    public String toCplString(cpld _driver, CpldModelLocation _modLoc) {
        // Converts through the PropertyValue form, so the text carries the same three fields as
        // toPropertyValue.
        PropertyValue value = toPropertyValue(_driver, _modLoc);
        return CplUtil.value2cpl(value);
    }

    /**
     * A null name transform is written as the literal null, as is a null table address.
     */
    public String toCplStringForUpdate(String updateModelVar) {

        // Writes the literal directly so the table address can refer to updateModelVar; with no
        // table address and no transform the result reads \'system'\'essmodel'\'essMemberAlias':<<
        // 'aliasTableExtAddr'= null, 'aliasName'= A, 'nameTransform'= null>>, where A is the CPL
        // form of the alias name.
        StringBuffer cplString = new StringBuffer();
        cplString.append("\\\'system'\\\'essmodel'\\\'essMemberAlias'").append(":<< ");
        //extAddr part
        cplString.append("'aliasTableExtAddr'= ");
        if (aliasTableExtAddr == null)
            cplString.append("null, ");
        else
            cplString.append(aliasTableExtAddr.toCplStringForUpdate(updateModelVar)
                + ", ");

        //aliasName part
        String aliasStr = CplUtil.value2cpl(getAliasName().toEssStringPropertyValue());
        // The alias name has no null guard, so it must be set before this call.
        cplString.append("'aliasName'= " + aliasStr + ", ");

        //nameTransformation part
        String ntStr = (getNameTransform() == null) ? "null"
            : CplUtil.value2cpl(getNameTransform().toPropertyValue());
        cplString.append("'nameTransform'= " + ntStr);

        cplString.append(">>");

        return cplString.toString();
    }

    /**@params _driver is a reference to the top level cpld instance.
     * @params _modLoc is a model location referencing the target model.
     * @params members an array of propertyvalues each of which contains the extAddr, aliasname and the nametransform.
     * @return an arrayList of CpldEssbaseMemberAlias objects.
     */
    public static ArrayList<CpldEssbaseMemberAlias> getMemberAliasArrayFromProps(
        cpld _driver,
        CpldModelLocation _modLoc,
        PropertyValue[] members) throws CPException {
        // A null array, as passed when an alias query returned an unset value, gives an empty
        // list.
        if (members != null) {
            ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
            CpldEssbaseMemberAlias memberAlias;

            for (PropertyValue v : members) {
                // Each element becomes a fresh alias, and its three children are read as raw maps
                // and rewrapped in typed objects.
                memberAlias = new CpldEssbaseMemberAlias();
                //externaladdress part
                HashMap<String,PropertyValue> extAddrVal =
                    (HashMap<String,PropertyValue>) v.getPropertyValue(CpldEssbaseMemberAlias.ALIAS_TABLE_EXTADDR);
                // The table address is rebuilt only when its map is present, from the integer type
                // and pos entries, which must both exist because they are unboxed; otherwise the
                // alias keeps no table address.
                if (extAddrVal != null) {
                    PropertyValue extAddrProp = new PropertyValue(
                        new PropertyDescriptor("externalAddress", "\\'system'\\'essmodel'\\'externalAddress'"),
                        extAddrVal);
                        Integer type= (Integer)extAddrProp.getPropertyValue("type");
                        Integer pos = (Integer)extAddrProp.getPropertyValue("pos");

                    CpldExternalAddress extAddr =
                                 new CpldExternalAddress(_driver, _modLoc, type.intValue(), pos.intValue());

                    memberAlias.setAliasTableExtAddr(extAddr);
                }

                //aliasName part
                HashMap<String,PropertyValue> anvhm = (HashMap<String,PropertyValue>) v.getPropertyValue(CpldEssbaseMemberAlias.ALIAS_NAME);
                // The alias name map loads into a new essString value, which also satisfies the
                // type assert in setAliasName.
                CpldEssbasePropertyValue cepv = new CpldEssbasePropertyValue(
                                                              CpldEssbasePropertyType.ESSSTRING);
                cepv.setEssValue(anvhm);
                memberAlias.setAliasName(cepv);

                //nameTransformation part
                HashMap<String,PropertyValue> anthm = (HashMap<String,PropertyValue>)
                                                    v.getPropertyValue(CpldEssbaseMemberAlias.NAME_TRANSFORM);
                // The transform map is wrapped even when absent, and converting it is left to
                // getNameTransformation under the field name nameTransform.
                PropertyValue tempPv = new PropertyValue(
                    new PropertyDescriptor("essNameTransform", "\\'system'\\'essmodel'\\'essNameTransform'")
                    , anthm);
                    CpldEssbaseNameTransformation cent = CpldEssbaseNameTransformation.getNameTransformation("nameTransform", tempPv);
                    memberAlias.setNameTransform(cent );

                retVal.add(memberAlias);
            }
            return retVal;
        }
        ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
        return retVal;
    }
	public void print()
	{
		// Needs the table address, alias name and name transform all set, as each is dereferenced
		// for printing.
		System.out.println("\t\t\tcpldEssbaseMemberAlias->\tAliasTableId:" + getAliasTableId());
		System.out.println("\tAliasName is:"  );
		getAliasName().print();
		System.out.println("\tNameTransform is:"  );
		getNameTransform().print();
	 }

}
