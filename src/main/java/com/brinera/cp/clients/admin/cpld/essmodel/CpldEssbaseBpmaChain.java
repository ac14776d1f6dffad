/*
 * A chain variant whose getLevels returns a fresh list holding at most the superclass's first
 * level, and an empty list when that list is null or empty.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import java.util.ArrayList;

public class CpldEssbaseBpmaChain extends CpldEssbaseChain
{

  CpldEssbaseBpmaChain(CpldEssbaseBase _obj)
  {
    super(_obj);
  }

  // only the first level of the chain is exposed
  @Override
  public ArrayList<CpldEssbaseLevel> getLevels(){
    ArrayList<CpldEssbaseLevel> bpmaLevels = new ArrayList<CpldEssbaseLevel>(1);
    if(super.getLevels() != null && super.getLevels().size() != 0){
      bpmaLevels.add(super.getLevels().get(0));
    }
    return bpmaLevels;
  }
  
}
