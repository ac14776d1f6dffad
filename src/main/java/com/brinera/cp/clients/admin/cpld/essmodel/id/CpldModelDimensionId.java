/*
 * Wraps a dimension id string that is rendered unchanged as its CPL form. It is built either from
 * a raw id string or from a property holder.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.results.client.PropertiesHolder;

public class CpldModelDimensionId extends CpldModelComponentId
{
  private static final String backingHierProp = "backingHier";
  
  String dimId; // id as returned by CPL
  
  /**
   * Package-private, so code outside this package uses createFromIdString.
   */
  CpldModelDimensionId(String _dimId)
  {
    dimId = _dimId;
  }
  
  public static CpldModelDimensionId createFromIdString(String _dimId)
  {
    return new CpldModelDimensionId(_dimId);
  }
  
  @Override
  public String toCplString()
  {
    return dimId;
  }
  
  public static CpldModelDimensionId createFromProperties(PropertiesHolder pStruct)
  {
    // Reads the backingHier key, the same key the hierarchy id reads; a non-string value fails at
    // the cast.
    String _dimId = (String)pStruct.getPropertyValue(backingHierProp);    
    return new CpldModelDimensionId(_dimId);
  }
}
