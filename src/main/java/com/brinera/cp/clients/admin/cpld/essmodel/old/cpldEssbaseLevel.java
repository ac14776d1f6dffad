/*
 * Represents a level node that sits four parents below the model and holds its own list of member
 * objects. It builds CPL command strings that identify the level by the names of its four
 * ancestors (outermost first), its own name and its classId backing id. saveProperties,
 * fetchLevelInstanceId and generateAliasSetInfo each cast the fourth ancestor to CpldEssbaseModel,
 * take its driver and run their command through it. getBackingIdAsString supplies the last
 * argument of all three commands. isMeasureFromFact reads two boolean properties of the third
 * ancestor.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldEssbaseLevel extends CpldEssbaseBase
{
	/**	arraylist of members	*/
	ArrayList<cpldEssbaseMember> members;

	/**
	 * Picks the class by the chain's runtime type: a cpldEssbaseBpmaChain yields a
	 * cpldEssbaseBpmaLevel, and any other chain yields a plain level.
	 */
	public static cpldEssbaseLevel getNewInstance(cpldEssbaseChain _obj) {
		boolean isBPMA = _obj instanceof cpldEssbaseBpmaChain;
		if (isBPMA) return new cpldEssbaseBpmaLevel(_obj);
		return new cpldEssbaseLevel(_obj);
	}
	
	cpldEssbaseLevel(CpldEssbaseBase _obj)	{	
		setParent(_obj);
		members = new ArrayList<cpldEssbaseMember>();
	}

	/**
	 * Sets only the name and does not call setParent, so the CPL-building methods, which walk
	 * getParent() four times, need a parent chain set before use.
	 */
	cpldEssbaseLevel(String str)	{	
		setName(str);
		members = new ArrayList<cpldEssbaseMember>();
	}

	public ArrayList<cpldEssbaseMember> getMembers()	{
		return members;
	}
	
	/**
	 * Stores the given list reference itself, so later addMember calls append to the caller's
	 * list.
	 */
	public void setMembers(ArrayList<cpldEssbaseMember> lst)	{
		members = lst;
	}
	
	public void addMember(cpldEssbaseMember obj)	{
		members.add(obj);
	}
	
	/**
	 * Passes the ancestor names outermost first, then this name and the backing id. For example, a
	 * level with no classId ends its argument list with the bare token null; updProperties runs
	 * the command on the model's driver.
	 */
	@Override
	public void saveProperties() throws CPException {
		// update the cpl properties of this object
		String cplCmdFn = "'ess'::'Get level'(" +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getName()) + ", " +
				CpldUtil.STR(getName()) + ", " +
				getBackingIdAsString() + ");";
		
		updProperties(((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst(), cplCmdFn);
	}

	/**
	 * This method fetches the instance ID of the level using the EssbaseCpl.
	 * @return	instance ID of the level
	 * @throws CPException	in case of any response errors from the element
	 */
	public String fetchLevelInstanceId() throws CPException {
		// Wraps the same 'Get level' call in parentheses and selects its .id, so the session and
		// connection fetch returns just the id string.
		String cplCmd = "(" +
				"'ess'::'Get level'" + "(" +
						CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getName()) + ", " +
						CpldUtil.STR(getName()) + ", " +
						getBackingIdAsString() + ")" +
				").id";
		cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst();
		String id  = LanguageInterface.fetchString(driver.getSession(), driver.getConnection(), cplCmd);
		return id;
	}
	
	public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTables) throws CPException {
		// start defining the cpl command to be executed
		// initialize the array for the alias tables
		String cplCommand = "$nameArray = 'string[]':{};";
		// Each alias table name becomes a quoted add item statement, in list order; an empty list
		// leaves $nameArray empty before the send.
		Iterator<String> strIter = aliasTables.iterator();
		while (strIter.hasNext()) {
			String currStr = strIter.next();
			cplCommand += "add item \"" + currStr + "\" to $nameArray;";
		}
		// complete defining cpl command to generate this information
		cplCommand += "send " +
				"'ess'::'Hallucinate Level Alias Info'" +
				" ($nameArray, " +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getName()) + ", " +
				CpldUtil.STR(getName()) + ", " +
				getBackingIdAsString()	+
				");";

		// find appropriate driver instance to execute this command
		cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst();
		// execute the command to fetch information
		PropertyValue properties = CplNativeInterface.executeValueExpression(driver, cplCommand);
		// propArray stays null when the result is not set, and that null is passed on to
		// getMemberAliasArrayFromProps.
		PropertyValue[] propArray = null;
		if (properties.isSet()) 
			propArray = (PropertyValue[])properties.getPropertyValue();
		
		// generate objects out of existing information
		ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(propArray);
		return retVal;
	}

	public boolean isMeasureFromFact()
	{
		boolean retVal = false;
		// The third ancestor is cast to cpldEssbaseDimension, so it must be a dimension for this
		// method to run.
		CpldEssbaseBase baseParent = (CpldEssbaseBase) getParent().getParent().getParent();
		cpldEssbaseDimension dimParent = (cpldEssbaseDimension)baseParent;
		CpldEssbaseProperty refProp = dimParent.getPropertyByName("isReference");
		CpldEssbaseProperty measureProp = dimParent.getPropertyByName("isMeasure");
		
		
		// Both isReference and isMeasure properties must exist with values; the result is true
		// only when both are true.
		boolean isRef = refProp.getValue().getBoolValue();
		boolean isMeasure = measureProp.getValue().getBoolValue();
		
		if (isRef && isMeasure)  {
			retVal = true;
		}
		
		return retVal;
	}
	
	
	/*
	 * 
	 * @see com.brinera.cp.clients.admin.cpld.essmodel.old.CpldEssbaseBase#print()
	 */
	public void print()	{
		System.out.println("\t\t\tcpldEssbaseLevel->\tName:" + getName());
		printProperties();
	}
	
	/**
	 * Returns the classId property's string, or the text "null" when the property, its value or
	 * its string is missing, so it splices into CPL as a bare null argument.
	 */
	public String getBackingIdAsString() {
		String retVal = "null";
		CpldEssbaseProperty classIdProp = getPropertyByName("classId");
		if (classIdProp != null) {
			CpldEssbasePropertyValue classIdVal = (CpldEssbasePropertyValue)classIdProp.getValue();
			if (classIdVal != null) {
				String idVal = (String)classIdVal.getStringValue();
				if (idVal != null) {
					retVal = idVal;
				}
			}
		}
		return retVal;
	}
	
}
