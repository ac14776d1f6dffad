/*
 * Builds the default deployment property list once, when an instance is constructed, and hands
 * that same list to callers. Changes made through the returned list are seen by every later caller
 * of the same instance.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class CpldHelper  
{
		//Essbase 
		ArrayList<cpldProperty> 	gDefaultEssbaseDeploymentPrpList = null ;

	
		public ArrayList<cpldProperty> getDefaultEssbaseDeploymentProperties()
		{
			return	gDefaultEssbaseDeploymentPrpList ;
		}
		
	
		void initDefaultEssbaseDeploymentProperties()
		{
				DefEssbaseDeploymentProperties lDefPrp = new DefEssbaseDeploymentProperties() ;
				
				gDefaultEssbaseDeploymentPrpList	=	lDefPrp.getProperties() ;
		}

		void init()
		{
			initDefaultEssbaseDeploymentProperties() ;
		}
		
		public CpldHelper()
		{ 
			init() ;
		}
}
