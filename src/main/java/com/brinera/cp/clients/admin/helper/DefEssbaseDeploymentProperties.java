/*
 * Fills its inherited list, in this order, with default deployment settings keyed by CpldStatic
 * names; the integer port selects the int overload.
 */
package com.brinera.cp.clients.admin.helper;

public class DefEssbaseDeploymentProperties extends DefProperties
{
	public DefEssbaseDeploymentProperties()
	{
		addProperty(CpldStatic.ESS_DEPLOY_SERVER, "localhost") ;
		addProperty(CpldStatic.ESS_DEPLOY_PORT, 1423) ;
		
		addProperty(CpldStatic.ESS_DEPLOY_USER, "") ;
		addProperty(CpldStatic.ESS_DEPLOY_PASSWORD, "") ;
		
		addProperty(CpldStatic.ESS_DEPLOY_APP, "") ;
		addProperty(CpldStatic.ESS_DEPLOY_DB, "") ;
		addProperty(CpldStatic.ESS_DEPLOY_DESC, "") ;		
	}
}
