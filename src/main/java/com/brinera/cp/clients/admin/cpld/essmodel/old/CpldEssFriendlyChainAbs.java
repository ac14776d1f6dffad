/*
 * Gives a friendly node chain backing: it keeps every chain passed to addBackingObject, reads
 * properties from the first one, and pushes changes and saves to all of them. The "isAttribute"
 * property is hidden from reads and changes unless the node is attributable. That holds only when
 * the hierarchy top is multi-chain, has more than one gen2 child, and finds an identical id
 * outside this node's gen2 branch for the leaf level ids of its chains.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CpldEssFriendlyChainAbs extends CpldEssFriendlyBase {
  private ArrayList<cpldEssbaseChain> chainBacking = new ArrayList<cpldEssbaseChain>();
  private static String attrProp = "isAttribute";
  
  /**
   * The gen2 id comes from the first chain only, the leaf ids from every chain with nulls skipped;
   * with no chains a null gen2 id and an empty list are passed on.
   */
  private boolean isAttributable() {
    CpldEssFriendlyHierTop hierTop = this.findHierTop();
    if (hierTop == null) return false;
    if (hierTop.isMultiChain() == false) return false;
    ArrayList<CpldEssFriendlyBase> gen2 = hierTop.getChildren();
    if (gen2.size() <= 1) return false;
    ArrayList<String> thisLeafIds = new ArrayList<String>();
    String thisGen2Id = null;
    if (chainBacking.size() > 0) {
      thisGen2Id = chainBacking.get(0).getGen2Id();
    }
    Iterator<cpldEssbaseChain> chainIter = chainBacking.iterator();
    while (chainIter.hasNext()) {
      cpldEssbaseChain currChain = chainIter.next();
      String currId = currChain.getLeafLevelId();
      if (currId != null) thisLeafIds.add(currId);
    }
    boolean findIdent = hierTop.findIdenticalIdOutsideBranch(thisGen2Id, thisLeafIds);
    return findIdent;
  }
  
  /**
   * Backers of any other type are ignored without error.
   */
  void addBackingObject(CpldEssbaseBase newBacker) {
    if (newBacker instanceof cpldEssbaseChain) {
      cpldEssbaseChain chainBack = (cpldEssbaseChain)newBacker;
      chainBacking.add(chainBack);
    }
  }
  
  ArrayList<CpldEssbaseProperty> getChainProperties() {
    if (chainBacking.isEmpty() != true) {
      cpldEssbaseChain currChain = chainBacking.get(0);
      ArrayList<String> filter = new ArrayList<String>(1);
      // Only a non-attributable node puts isAttribute in the exclusion filter.
      if (this.isAttributable() == false) filter.add(CpldEssFriendlyChainAbs.attrProp);
      return currChain.getPropertiesExcept(filter);
    } else return null;
  }
  
  CpldEssbaseProperty getChainPropertyByName(String _name){
    if (chainBacking.isEmpty() != true) {
      if (this.isAttributable() == false && _name.equals(CpldEssFriendlyChainAbs.attrProp)) {
        return null;
      }
      cpldEssbaseChain currChain = chainBacking.get(0);
      return currChain.getPropertyByName(_name);
    } else return null;
  }
  
  /**
   * Copies the value and value list onto the same-named property of every chain and marks each
   * modified; returns true if at least one chain had that property, and false when a change to
   * isAttribute on a non-attributable node is dropped.
   */
  boolean chainPropertyChangeNotification(CpldEssbaseProperty changedProp){
    boolean notified = false;
    if (chainBacking.isEmpty() != true && 
        (this.isAttributable() == true || changedProp.getName().equals(CpldEssFriendlyChainAbs.attrProp) == false)) {
      String modName = changedProp.getName();
      CpldEssbasePropertyValue modVal = changedProp.getValue();
      ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
      Iterator<cpldEssbaseChain> chainIter = chainBacking.iterator();
      while (chainIter.hasNext()) {
        cpldEssbaseChain currChain = chainIter.next();
        CpldEssbaseProperty currProp = currChain.getPropertyByName(modName);
        if (currProp != null) {
          currProp.setValue(modVal);
          currProp.setValueList(modValList);
          currProp.setModified();
          notified = true;
        }
      }
    }
    return notified;
  }
  
  /**
   * Chains are saved in list order, and an exception from one stops the saves after it.
   */
  void saveChainProperties() throws CPException {
    if (chainBacking.isEmpty() != true) {
      Iterator<cpldEssbaseChain> chainIter = chainBacking.iterator();
      while (chainIter.hasNext()) {
        cpldEssbaseChain currChain = chainIter.next();
        currChain.saveProperties();
      }
    }
  }
}
