/*
 * Builds the default Essbase deployment property list once, from the constructor through init, and
 * hands it out. The getter returns that same list object on every call, so a change made through
 * one caller is seen by every other caller of this instance.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class cpldHelper
{
   ArrayList <cpldProperty> gDefaultEssbaseDeploymentPrpList;
   
   public cpldHelper()
   {
      init();
   }
   
   public ArrayList<cpldProperty> getDefaultEssbaseDeploymentProperties()
   {
      return gDefaultEssbaseDeploymentPrpList;
   }
   
   void initDefaultEssbaseDeploymentProperties()
   {
      defEssbaseDeploymentProperties lDefPrp = new defEssbaseDeploymentProperties();
      gDefaultEssbaseDeploymentPrpList = lDefPrp.getProperties();
   }
   
   void init()
   {
      initDefaultEssbaseDeploymentProperties();
   }
}
