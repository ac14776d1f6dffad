/*
 * Wraps a hierarchy id string that is rendered unchanged. It can be built directly or from the
 * backingHier property of a property holder.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.results.client.PropertiesHolder;

public class CpldModelHierarchyId extends CpldModelComponentId
{
  private static final String backingHierProp = "backingHier";

  String hierId; // id as returned by CPL
  
  public CpldModelHierarchyId(String _hierId)
  {
    hierId = _hierId;
  }
  
  @Override
  public String toCplString()
  {
    return hierId;
  }
  
  public static CpldModelHierarchyId createFromProperties(PropertiesHolder pStruct)
  {
    // A non-string property value fails at this cast.
    String _hierId = (String) pStruct.getPropertyValue(backingHierProp);
    return new CpldModelHierarchyId(_hierId);
    
  }
}
