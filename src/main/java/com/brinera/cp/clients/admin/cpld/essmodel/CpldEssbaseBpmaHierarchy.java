/*
 * A hierarchy variant that stores a generation count and exposes only chains flagged as
 * attributes. It saves properties by passing its model, the type hier, a SetHierProperty_
 * procedure prefix and a GetHierarchy lookup command to the inherited saveProperties overload.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

public class CpldEssbaseBpmaHierarchy extends CpldEssbaseHierarchy
{
  private int genCount;

  CpldEssbaseBpmaHierarchy(CpldEssbaseBase _obj, int genCount)
  {
    super(_obj);
    this.genCount = genCount;
  }

  /**
   * Returns an array list of the attribute chains for this hierarchy.
   * For BPMA, the attribute chains are the ones for which the isAttribute
   * flag property is true.
   * @return individual attribute chains.
   */
  @Override
  public ArrayList<CpldEssbaseChain> getChains()
  {
    ArrayList<CpldEssbaseChain> attrChains = new ArrayList<CpldEssbaseChain>();
    Iterator<CpldEssbaseChain> chainIter = chains.iterator();
    while (chainIter.hasNext())
    {
      CpldEssbaseChain chain = chainIter.next();
      CpldEssbaseProperty prop = chain.getPropertyByName("isAttribute");
      if (prop != null)
      {
        // Chains without an isAttribute property are skipped, as are those whose value is false.
        if (prop.getValue().valueBool) {
          attrChains.add(chain);
        }
      }
    }
    return attrChains;
  }

  @Override
  public void saveProperties() throws CPException
  {
    // The grandparent is cast to CpldEssbaseModel, so this hierarchy must sit two levels under a
    // model object or the cast fails.
    CpldEssbaseModel mod = (CpldEssbaseModel) getParent().getParent();
    String compType = "hier";
    String procStr = "\'esshier\'::\'SetHierProperty_";
    // The lookup command passes the parent's id and this hierarchy's id, both in CPL form, to
    // GetHierarchy on $workModel.
    String compCmd =
      "essmodel::\'GetHierarchy'($workModel, " +
      getParent().getIdAsCplString() + ", " + getIdAsCplString() + ");";
    saveProperties(mod, compType, procStr, compCmd);
  }

  @Override
  public void print(){
    System.out.println("\t" + "cpldEssbaseHierarchy->" + "\t"
        + "Name:" + getName());
    printProperties();
  }

  public int getGenCount(){
    return genCount;
  }
}
