/*
 * Wraps a level id string that is rendered unchanged. It can be built directly or from a property
 * holder.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.results.client.PropertiesHolder;

public class CpldModelLevelId extends CpldModelComponentId
{
  private static final String backingClassProp = "backingClass";

  String levelId; // id as returned by CPL
  
  public CpldModelLevelId(String _levelId)
  {
    levelId = _levelId;
  }
  
  @Override
  public String toCplString()
  {
    return levelId;
  }
  
  public static CpldModelLevelId createFromProperties(PropertiesHolder pStruct)
  {    
    // The level id is taken from the backingClass property, which the member id also reads.
    String _lvlId = (String) pStruct.getPropertyValue(backingClassProp);
    return new CpldModelLevelId(_lvlId);
  }
}
