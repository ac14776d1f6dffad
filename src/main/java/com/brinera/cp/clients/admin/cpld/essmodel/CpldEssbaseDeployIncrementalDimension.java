/*
 * Describes one dimension in an incremental update: its dimension id, the id addresses of the
 * chains involved and a rebuild flag. getCmd renders these as a CPL structure literal, which
 * CpldEssbaseDeployIncremental embeds in its incDims array. The dimension id is kept as a parsed
 * id object and returned in its CPL form, so getDimensionId does not return the string given to
 * setDimensionId. The chain list starts empty and can be grown with addChainId or replaced
 * outright with setChainIds.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldIdAddress;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelDimensionId;

import java.util.ArrayList;
import java.util.Iterator;

public class CpldEssbaseDeployIncrementalDimension
{
  CpldModelDimensionId _dimId;
  ArrayList<CpldIdAddress> _chain_id_list;
  boolean _rebuild;

  public CpldEssbaseDeployIncrementalDimension()
  {
    _chain_id_list = new ArrayList<CpldIdAddress>();
  }

  /**
   * The string is parsed by CpldModelDimensionId.createFromIdString; until this is called,
   * getDimensionId and getCmd have no id to render.
   */
  public void setDimensionId(String v) {
    this._dimId = CpldModelDimensionId.createFromIdString(v);
  }

  public String getDimensionId()
  {
    return this._dimId.toCplString();
  }

  public void setRebuild(boolean v) {
    this._rebuild = v;
  }

  public boolean getRebuild()
  {
    return this._rebuild;
  }

  public void setChainIds(ArrayList<CpldIdAddress> v) {
    this._chain_id_list = v;
  }

  public void addChainId(CpldIdAddress v) {
    this._chain_id_list.add(v);
  }

  public ArrayList<CpldIdAddress> getChainIds() {
    return this._chain_id_list;
  }

  /**
   * Each address is rendered with toCplString and joined with ", " inside the idAddress array
   * type, so two chains A and B give {A, B} and an empty list gives {}.
   */
  private String getChainIdArrayAsString() {
    StringBuilder retVal = new StringBuilder();

    retVal.append("\\'system'\\'essmodel'\\'idAddress[]':{");
    Iterator<CpldIdAddress> chainIter = this._chain_id_list.iterator();
    boolean firstChain = true;
    while (chainIter.hasNext()) {
      if (!(firstChain))
        retVal.append(", ");
      else {
        firstChain = false;
      }
      CpldIdAddress currChain = (CpldIdAddress)chainIter.next();
      String currString = currChain.toCplString();
      retVal.append(currString);
    }
    retVal.append("}");
    return retVal.toString();
  }

  /**
   * The result reads essCubeIncrDim: <<'dimId'=D, 'chainList' = ..., 'rebuild'=true>>, with D the
   * CPL form of the id.
   */
  public String getCmd() {
    StringBuilder cplCmdBldr = new StringBuilder();

    cplCmdBldr.append("\\'system'\\'essmodel'\\'essCubeIncrDim': <<");
    cplCmdBldr.append("'dimId'=" + getDimensionId());
    cplCmdBldr.append(", 'chainList' = ");
    cplCmdBldr.append(getChainIdArrayAsString());
    cplCmdBldr.append(", 'rebuild'=" + getRebuild());
    cplCmdBldr.append(">>");
    String cmd = cplCmdBldr.toString();

    return cmd;
  }
}
