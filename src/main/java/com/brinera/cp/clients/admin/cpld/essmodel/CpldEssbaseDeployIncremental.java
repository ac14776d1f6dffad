/*
 * Collects the settings for an incremental cube update: a restructure type number, an update-all
 * flag and a list of per-dimension specs. getCmd renders them as one CPL structure literal, and
 * the incDims array holds the getCmd text of each dimension spec, in list order.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import java.util.ArrayList;

public class CpldEssbaseDeployIncremental
{
  int _restruct_type;
  /**
   * Starts empty; setIncrementalDimensions replaces the list, and the getter returns that same
   * list, so changes made through it reach getCmd.
   */
  ArrayList<CpldEssbaseDeployIncrementalDimension> _incremental_dims = new ArrayList<CpldEssbaseDeployIncrementalDimension>();
  boolean _update_all;

  public void setRestructType(int val)
  {
    _restruct_type = val;
  }

  public int getRestructType()
  {
    return _restruct_type;
  }

  public boolean isUpdateAll()
  {
    return _update_all;
  }

  public void setUpdateAll(boolean val)
  {
    _update_all = val;
  }

  public void setIncrementalDimensions(ArrayList<CpldEssbaseDeployIncrementalDimension> v)
  {
    _incremental_dims = v;
  }

  public void addIncrementalDimension(CpldEssbaseDeployIncrementalDimension v) {
    _incremental_dims.add(v);
  }

  public ArrayList<CpldEssbaseDeployIncrementalDimension> getIncrementalDimensions()
  {
    return _incremental_dims;
  }

  public String getCmd()
  {
    StringBuilder cmd = new StringBuilder(200);
    cmd.append("\\'system'\\'essmodel'\\'essCubeIncrementalUpdateSpecs': <<");
    cmd.append("'restructType'=");
    cmd.append(getRestructType());
    cmd.append(", 'updateAll'=");
    cmd.append(isUpdateAll());
    cmd.append(", 'incDims' = \\'system'\\'essmodel'\\'essCubeIncrDim[]': {");

    boolean firstTime = true;

    // Dimension texts are joined with ", " by skipping the separator on the first pass; with no
    // dimensions the array is written as {}, so restructType 2 and updateAll false give
    // ...'restructType'=2, 'updateAll'=false, 'incDims' = ...: {}>>.
    for (int i = 0; i < getIncrementalDimensions().size(); ++i) {
      if (firstTime)
        firstTime = false;
      else {
        cmd.append(", ");
      }
      cmd.append(((CpldEssbaseDeployIncrementalDimension)getIncrementalDimensions().get(i)).getCmd());
    }

    cmd.append("}");
    cmd.append(">>");

    return cmd.toString();
  }
}
