/*
 * References a smart list by an external address tagged SMARTLIST, an optional name and an
 * optional ctx, and writes them as CPL text. The constructors fill the address only, name and ctx
 * only, or all three. toCplString goes through a PropertyValue built from ESS_MEMBER_SMARTLIST_DNA
 * and CplUtil.value2cpl. toCplStringForUpdate assembles the text by hand and takes the address
 * part from the address's own update form.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldExternalObjectType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

/**
 * Container class to contain the MemberSmartList object info cpld
 */
public class CpldEssMemberSmartList {

	public final static String SMARTLIST_EXTADDR = "smartListExtAddr";
	public final static String NAME = "name";
	public final static String CTX = "ctx";

	public final static String MEMBER_SMARTLIST_UNIT = "\\'system'\\'essmodel'\\'"
			+ "essMemberSmartList" + "'";
	public final static String MEMBER_SMARTLIST = "essMemberSmartList";
	/**
	 * Declares three properties: the nested external address with CpldExternalAddress's DNA, name
	 * as a string and ctx as an id.
	 */
	public final static CplDNA ESS_MEMBER_SMARTLIST_DNA = new CplDNA(
			MEMBER_SMARTLIST, MEMBER_SMARTLIST_UNIT, new CplDNA[] {
					new CplDNA(SMARTLIST_EXTADDR,
							"\\'system'\\'essmodel'\\'" + "externalAddress"
									+ "'",
							CpldExternalAddress.EXTERNAL_ADDRESS_DNA),
					new CplDNA(NAME, "string"),
					new CplDNA(CTX, "id") });

	private CpldExternalAddress smartListExtAddr;
	private String name;
	private String ctx;

	public CpldEssMemberSmartList() {
	}

	public CpldEssMemberSmartList(String _smartListId, String _name, String _ctx) {
		smartListExtAddr = new CpldExternalAddress(
				_smartListId, CpldExternalObjectType.SMARTLIST);
		name = _name;
		ctx = _ctx;
	}

	public CpldEssMemberSmartList(String _smartListId) {
		smartListExtAddr = new CpldExternalAddress(
				_smartListId, CpldExternalObjectType.SMARTLIST);
		name = null;
		ctx = null;
	}

	/**
	 * Leaves the address null, which toCplStringForUpdate accepts but toPropertyValue does not,
	 * since it calls methods on the address directly.
	 */
	public CpldEssMemberSmartList(String _name, String _ctx) {
		smartListExtAddr = null;
		name = _name;
		ctx = _ctx;
	}

	public String getStoreId() {
		if (smartListExtAddr != null) {
			return smartListExtAddr.getId();
		}
		return null;
	}

	/**
	 * Like getNameStr and getCtxStr, gives the text null instead of a null reference, for
	 * printing.
	 */
	public String getStoreIdStr() {
		String retVal = "null";

		if (smartListExtAddr != null) {
			String storeId = getStoreId();
			if (storeId != null) {
				return storeId;
			}
		}

		return retVal;
	}

	public void setStoreId(String _storeId) {
		smartListExtAddr = new CpldExternalAddress(_storeId,
				CpldExternalObjectType.SMARTLIST);
	}

	protected CpldExternalAddress getSmartListExtAddr() {
		return smartListExtAddr;
	}

	protected void setSmartListExtAddr(CpldExternalAddress _extAddr) {
		smartListExtAddr = _extAddr;
	}

	public String getName() {
		return name;
	}

	public String getNameStr() {
		if (name != null)
			return name;
		return "null";
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getCtx() {
		return ctx;
	}

	public String getCtxStr() {
		if (ctx != null)
			return ctx;
		return "null";
	}

	public void setCtx(String _ctx) {
		ctx = _ctx;
	}

	public PropertyValue toPropertyValue(cpld _driver,
			CpldModelLocation _modLoc) {
		PropertyValue properties = CplUtil
				.createPropertyValue(ESS_MEMBER_SMARTLIST_DNA);

		properties.setPropertyValue(SMARTLIST_EXTADDR,
				getSmartListExtAddr().toPropertyValue(_driver, _modLoc));
		// Name and ctx are set as they are, so null values go into the PropertyValue unchanged.
		properties.setPropertyValue(NAME, getName());
		properties.setPropertyValue(CTX, getCtx());

		return properties;
	}

	public String toCplString(cpld _driver, CpldModelLocation _modLoc) {
		PropertyValue value = toPropertyValue(_driver, _modLoc);
		return CplUtil.value2cpl(value);
	}

	/**
	 * The address is always written, as null when absent, while name and ctx are appended only
	 * when non-null. For example, with no address, name A and ctx null, the result is the unit
	 * followed by :<< 'smartListExtAddr'= null, 'name'="A">>.
	 */
	public String toCplStringForUpdate(String updateModelVar) {
		StringBuffer cplString = new StringBuffer();

		cplString.append(MEMBER_SMARTLIST_UNIT);
		cplString.append(":<< ");

		cplString.append("'" + SMARTLIST_EXTADDR + "'= ");
		if (smartListExtAddr == null) {
			cplString.append("null");
		} else {
			cplString.append(smartListExtAddr
					.toCplStringForUpdate(updateModelVar));
		}

		if (name != null)
			cplString.append(", '" + NAME + "'=\"" + name + "\"");
		// Unlike name, ctx is inserted without quotes, after a space, as raw CPL text.
		if (ctx != null)
			cplString.append(", '" + CTX + "'=" + " " + ctx);

		cplString.append(">>");

		return cplString.toString();
	}
	
	public void print() {
		System.out.println("\t\t\t" + "cpldEssMemberSmartList->" + "\t"
			+ "StoreId:" + getStoreIdStr() + "\t"
			+ "Name:" + getNameStr() + "\t"
			+ "Ctx:" + getCtxStr()
		);
	}

}
