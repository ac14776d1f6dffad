package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A member sits one level deeper than a level, so each path chain here has five parent links and
 * the model is the fifth ancestor.
 */
public class cpldEssbaseMember extends CpldEssbaseBase	{

	/**
	 * This field hides any name field in the base class; getName is what the commands use.
	 */
	String name;
	/**	Instance ID of the member	*/
	String mbrInstId;
	
	cpldEssbaseMember(CpldEssbaseBase _obj)	{
		setParent(_obj);
	}
	
	void setIdStr(String _inStr)	{
		mbrInstId = _inStr;
	}
	
	String getIdStr()   {
		return mbrInstId;
	}
	
	/**
	 * The six arguments run from the outermost ancestor to this member's own name, with no class
	 * id, unlike the level version.
	 */
	@Override
	public void saveProperties() throws CPException {
		// update the cpl properties of this object
		String cplCmdFn = "ess::'Get member'(" +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getName()) + ", " +
				CpldUtil.STR(getName()) + ");";
		updProperties(((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst(), cplCmdFn);
	}

	/**
	 * This method fetches the instance ID of the member using the EssbaseCpl.
	 * @return	instance ID of the member
	 * @throws CPException	in case of any response errors from the element
	 */
	public String fetchMemberInstanceId() throws CPException {
		// Returns only the id field of the member that the command looks up.
		String cplCmd = "(" +
				"'ess'::'Get member'" + "(" +
						CpldUtil.STR(getParent().getParent().getParent().getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getParent().getName()) + ", " +
						CpldUtil.STR(getParent().getName()) + ", " +
						CpldUtil.STR(getName()) +
				")" +
				").id";
		cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst();
		String id  = LanguageInterface.fetchString(driver.getSession(), driver.getConnection(), cplCmd);
		return id;
	}
	
	public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTables) throws CPException {
		// start defining the cpl command to be executed
		// initialize the array for the alias tables
		String cplCommand = "$nameArray = 'string[]':{};";
		Iterator<String> strIter = aliasTables.iterator();
		while (strIter.hasNext()) {
			String currStr = strIter.next();
			// Alias table names are quoted as they are, while the path names go through
			// CpldUtil.STR.
			cplCommand += "add item \"" + currStr + "\" to $nameArray;";
		}
		// complete defining cpl command to generate this information
		cplCommand += "send " +
				"'ess'::'Hallucinate Member Alias Info'" +
				" ($nameArray, " +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getParent().getName()) + ", " +
				CpldUtil.STR(getParent().getName()) + ", " +
				CpldUtil.STR(getName()) + ");";

		// find appropriate driver instance to execute this command
		cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst();
		// execute the command to fetch information
		PropertyValue properties = CplNativeInterface.executeValueExpression(driver, cplCommand);
		// Stays null when the result is unset; the alias builder receives that null.
		PropertyValue[] propArray = null;
		if (properties.isSet()) 
			propArray = (PropertyValue[])properties.getPropertyValue();
		// generate objects out of existing information
		ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(propArray);
		return retVal;
	}

	public void print()	{
		System.out.println("\t\t\tcpldEssbaseMember->\tName:" + getName());
		printProperties();
	}
}
