/*
 * Wraps a single external address tagged DEPRULE and turns it into CPL text. toCplString builds a
 * PropertyValue from ESS_DEPRULE_DNA, fills its one property from the address's own
 * toPropertyValue and hands it to CplUtil.value2cpl. toCplStringForUpdate instead writes the unit,
 * the property name and the address's update text by hand.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldExternalObjectType;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

/**
 * Container class to contain the DependencyRule object info cpld
 */
public class CpldEssDependencyRule {

	public final static String DEPRULE_EXTADDR = "depRuleExtAddr";

	public final static String DEPRULE_UNIT = "\\'system'\\'essmodel'\\'"
			+ "essDependencyRule" + "'";
	public final static String DEPRULE = "essDependencyRule";
	/**
	 * Describes one property, depRuleExtAddr, typed as the external-address unit and carrying
	 * CpldExternalAddress's own DNA, so the created PropertyValue has that slot.
	 */
	public final static CplDNA ESS_DEPRULE_DNA = new CplDNA(DEPRULE, DEPRULE_UNIT,
			new CplDNA[] { new CplDNA(DEPRULE_EXTADDR,
					"\\'system'\\'essmodel'\\'" + "externalAddress" + "'",
					CpldExternalAddress.EXTERNAL_ADDRESS_DNA) });

	private CpldExternalAddress depRuleExtAddr;

	/**
	 * Leaves the address null; it must be set before toPropertyValue or toCplString, which call
	 * methods on it directly.
	 */
	public CpldEssDependencyRule() {
	}

	/**
	 * This constructor tags the address as DEPRULE, as setStoreId does, so the two paths give the
	 * same object type.
	 */
	public CpldEssDependencyRule(String _depRuleId) {
		depRuleExtAddr = new CpldExternalAddress(
				_depRuleId, CpldExternalObjectType.DEPRULE);
	}

	
	public String getStoreId() {
		if (depRuleExtAddr != null) {
			return depRuleExtAddr.getId();
		}
		return null;
	}

	/**
	 * Returns the literal text null when there is no address or the address has no id, so the
	 * result can always be printed.
	 */
	public String getStoreIdStr() {
		String retVal = "null";

		if (depRuleExtAddr != null) {
			String storeId = getStoreId();
			if (storeId != null) {
				return storeId;
			}
		}

		return retVal;
	}

	public void setStoreId(String _storeId) {
		depRuleExtAddr = new CpldExternalAddress(_storeId,
				CpldExternalObjectType.DEPRULE);
	}

	protected CpldExternalAddress getDepRuleExtAddr() {
		return depRuleExtAddr;
	}

	protected void setDepRuleExtAddr(CpldExternalAddress _extAddr) {
		depRuleExtAddr = _extAddr;
	}


	public PropertyValue toPropertyValue(cpld _driver,
			CpldModelLocation _modLoc) {
		PropertyValue properties = CplUtil
				.createPropertyValue(ESS_DEPRULE_DNA);

		properties.setPropertyValue(DEPRULE_EXTADDR,
				getDepRuleExtAddr().toPropertyValue(_driver, _modLoc));

		return properties;
	}


	public String toCplString(cpld _driver, CpldModelLocation _modLoc) {
		PropertyValue value = toPropertyValue(_driver, _modLoc);
		return CplUtil.value2cpl(value);
	}

	/**
	 * With no address the result is the unit followed by :<< 'depRuleExtAddr'= null>>; otherwise
	 * the address's update text takes the place of null.
	 */
	public String toCplStringForUpdate(String updateModelVar) {
		StringBuffer cplString = new StringBuffer();

		cplString.append(DEPRULE_UNIT);
		cplString.append(":<< ");

		cplString.append("'" + DEPRULE_EXTADDR + "'= ");
		if (depRuleExtAddr == null) {
			cplString.append("null");
		} else {
			cplString.append(depRuleExtAddr.toCplStringForUpdate(updateModelVar));
		}

		cplString.append(">>");

		return cplString.toString();
	}
	
	public void print() {
		System.out.println("\t\t\t" + "cpldEssMemberSmartList->" + "\t"
			+ "StoreId:" + getStoreIdStr()
		);
	}

}
