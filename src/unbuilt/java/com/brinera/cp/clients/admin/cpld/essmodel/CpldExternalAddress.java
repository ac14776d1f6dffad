/*
 * Resolves an external address, a type code plus a position, into the id of an external object in
 * a model by running a CPL script through the driver, and writes addresses back out as CPL text.
 * The constructors that take a driver and a model location do this lookup at once, so they can
 * throw CPException. The (id, type) constructor does no lookup. The update builders emit a literal
 * whose position is a CPL call, chosen by type, that fetches and increments a position for the
 * stored id when the script runs.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldExternalObjectType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldExternalAddress {
	/**
	 * The folder and name are joined into the unit path. That path serves both as the DNA unit and
	 * as the prefix of every literal this class writes.
	 */
	protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
	protected static final String EXTERNAL_ADDRESS = "externalAddress";
	protected static final String EXTERNAL_ADDRESS_UNIT = UNIT_FOLDER + "\\'" + EXTERNAL_ADDRESS + "'";

	private static final String typeProp = "type";
	private static final String posProp = "pos";
	/**
	 * Declares two integer properties, "type" and "pos". toPropertyValue sets values under these
	 * same names, so the names must stay in step.
	 */
	public static final CplDNA EXTERNAL_ADDRESS_DNA = new CplDNA(EXTERNAL_ADDRESS, EXTERNAL_ADDRESS_UNIT, new CplDNA[] { new CplDNA(typeProp, "integer"), new CplDNA(posProp, "integer") });

	private CpldExternalObjectType type;
	/**
	 * Holds the display value of the looked-up object's "id" property, or the id passed in
	 * directly.
	 */
	String id;

	/**
	 * The int code is mapped to the enum for the field, but the raw int goes into the lookup
	 * script.
	 */
	public CpldExternalAddress(cpld _driver, CpldModelLocation _modLoc, int _type, int _pos) throws CPException {
		type = CpldExternalObjectType.IntToExternalObjectType(_type);
		id = convertExtAddrToIdString(_driver, _modLoc, _type, _pos);
	}
	public CpldExternalAddress(String _id, CpldExternalObjectType _type) {
		type = _type;
		id = _id;
	}
	/**
	 * Builds one script of four statements run in order. Each statement uses variables set by the
	 * earlier ones: location, model, address literal, then send. Only the "id" display value of
	 * the result is kept. For example, type 2 and pos 5 give "$extAddr =
	 * \'system'\'essmodel'\'externalAddress':<< 'type'= 2, 'pos'= 5 >>;".
	 */
	private static String convertExtAddrToIdString(cpld _driver, CpldModelLocation _modLoc, int _type, int _pos) throws CPException {
		String cplCommand = "$loc = " + _modLoc.toCplString() + ";";
		cplCommand += "$modelTop = 'essmodel'::'GetModelFromLocation'($loc);";
		cplCommand += "$extAddr = " + EXTERNAL_ADDRESS_UNIT + ":<< '" + typeProp + "'= " + _type + ", '" + posProp + "'= " + _pos + " >>;";
		cplCommand += "send 'essext'::'GetExternalObject'($modelTop, $extAddr);";
		PropertyValue extObjProps = CplNativeInterface.executeValueExpression(_driver, cplCommand);
		String idString = extObjProps.getPropertyDisplayValue("id");
		return idString;
	}
	/**
	 * The enum is stored as given and converted to its int code only for the lookup.
	 */
	public CpldExternalAddress(cpld _driver, CpldModelLocation _modLoc, CpldExternalObjectType _type, int _pos) throws CPException {
		type = _type;
		int intType = CpldExternalObjectType.ExternalObjectTypeToInt(_type);
		id = convertExtAddrToIdString(_driver, _modLoc, intType, _pos);
	}

	public int getTypeAsInt() {return CpldExternalObjectType.ExternalObjectTypeToInt(type);}
	public CpldExternalObjectType getType() {return type;}
	public String getId() {return id;}

	public PropertyValue toPropertyValue(cpld _driver, CpldModelLocation _modLoc) {
		int pos = 0;
		PropertyValue properties = CplUtil.createPropertyValue(EXTERNAL_ADDRESS_DNA);
		properties.setPropertyValue(typeProp, getTypeAsInt());
		properties.setPropertyValue(posProp, pos);
		return properties;
	}
	/**
	 * Serializes the property value that toPropertyValue builds with value2cpl.
	 */
	public String toCplString(cpld _driver, CpldModelLocation _modLoc) {
		PropertyValue value = toPropertyValue(_driver, _modLoc);
		return CplUtil.value2cpl(value);
	}

	/**
	 * The position is a call expression evaluated in CPL, not a number, and updateModelVar and id
	 * are pasted in verbatim. With ALIASSET, id 42 and "$m", the result ends "'pos'=
	 * 'essext'::'FetchAndIncExtAddrPosForAliasSetId'($m, 42)>>". For any other type nothing
	 * follows "'pos'= " before ">>".
	 */
	public String toCplStringForUpdate(String updateModelVar) {
		StringBuffer cplString = new StringBuffer();
		cplString.append(EXTERNAL_ADDRESS_UNIT);
		cplString.append(":<< ");
		cplString.append("'" + typeProp + "'= ");
		cplString.append(getTypeAsInt() + ", ");
		cplString.append("'" + posProp + "'= ");
		if (type == CpldExternalObjectType.ALIASSET) {
			cplString.append("'essext'::'FetchAndIncExtAddrPosForAliasSetId'(");
			cplString.append(updateModelVar + ", ");
			cplString.append(id);
			cplString.append(")");
		} else if (type == CpldExternalObjectType.SMARTLIST) {
			cplString.append("'essext'::'FetchAndIncExtAddrPosForSmartListId'(");
			cplString.append(updateModelVar + ", ");
			cplString.append(id);
			cplString.append(")");
		} else if (type == CpldExternalObjectType.DEPRULE) {
			cplString.append("'essext'::'FetchAndIncExtAddrPosForDepRuleId'(");
			cplString.append(updateModelVar + ", ");
			cplString.append(id);
			cplString.append(")");
		}
		cplString.append(">>");

		return cplString.toString();
	}
	
	/**
	 * Static form for an alias set id when no instance exists. It writes the type as the literal 1
	 * rather than going through the enum mapping.
	 */
	public static String toCplStringForUpdateFromAliasId(String updateModelVar, String aSetId) {
		StringBuffer cplString = new StringBuffer();
		cplString.append(EXTERNAL_ADDRESS_UNIT);
		cplString.append(":<< ");
		cplString.append("'" + typeProp + "'= ");
		cplString.append("1, ");
		cplString.append("'" + posProp + "'= ");
		cplString.append("'essext'::'FetchAndIncExtAddrPosForAliasSetId'(");
		cplString.append(updateModelVar + ", ");
		cplString.append(aSetId);
		cplString.append(")");
		cplString.append(">>");
		return cplString.toString();
	}
}
