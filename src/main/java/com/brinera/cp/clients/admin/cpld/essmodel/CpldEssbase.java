/*
 * A named holder for a list of cpldProperty entries, which starts with the default deployment
 * properties from CpldHelper.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.cpldProperty;
import com.brinera.cp.clients.admin.helper.CpldHelper;

import java.util.ArrayList;

public class CpldEssbase
{
  String name; 
  ArrayList<cpldProperty> properties;
  
  public CpldEssbase() 
  {
    this(null);
  }

  public CpldEssbase(String pName) 
  {
    name = pName;
    properties = new ArrayList<cpldProperty>();
    CpldHelper helper = new CpldHelper();
    properties = helper.getDefaultEssbaseDeploymentProperties();    
  }

  public String getName() 
  {
    return name;
  }

  /**
   * Appends a property named dataset with the given value; earlier dataset entries are not
   * removed, so repeated calls add duplicates.
   */
  public void del_addDataSetName(String pDataSetName)
  {
    cpldProperty p = new cpldProperty("dataset");
    p.setValue(pDataSetName);
    addAttribute(p);
  }
  
  public void addAttribute(cpldProperty pPrp) {
    properties.add(pPrp);
  }

  public ArrayList<cpldProperty> getAttributes() 
  {
    return properties;
  }
  
  /**
   * Replaces the list reference with the caller's list.
   */
  public void setAttributes(ArrayList<cpldProperty> pPrpList) 
  {
    properties = pPrpList;
  }
}
