/*
 * Identifies a cube by its model location and renders it by delegating to that location's own CPL
 * string.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;

public class CpldModelCubeId extends CpldModelComponentId
{
  CpldModelLocation modLoc;
  
  public CpldModelCubeId(CpldModelLocation _modLoc)
  {
    modLoc = _modLoc;
  }
  
  @Override
  public String toCplString() throws CPException
  {
    return modLoc.toCplString();
  }
}
