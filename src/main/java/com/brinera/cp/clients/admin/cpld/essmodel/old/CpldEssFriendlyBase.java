/*
 * Abstract tree node with a name, a parent link and a lazily created child list, whose subclasses
 * supply property access, change notification, saving and backing lookups. Each abstract property
 * method takes a DisambiguationOption, and its shorter overload passes NONE. containsChild matches
 * a backing level or member against existing children by its "classId" property, falling back to
 * the name. findHierTop climbs parent links to the root. findFriendlyLevOrMem searches a subtree
 * for the node whose backing class id matches.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CpldEssFriendlyBase {
  String name;
  CpldEssFriendlyBase parent;
  /**
   * Stays null until addChild or setChildren runs, so getChildren can return null.
   */
  ArrayList<CpldEssFriendlyBase> children;
  
  public enum DisambiguationOption {
    NONE, MEMBER, LEVEL, CHAIN
  }
  
  CpldEssFriendlyBase() {
    
  }
  
  void setParent(CpldEssFriendlyBase obj) {
    parent = obj;
  }
  
  public CpldEssFriendlyBase getParent() {
    return parent;
  }
  
  /**
   * Replaces the list reference as a whole and leaves each kid's parent link untouched.
   */
  void setChildren(ArrayList<CpldEssFriendlyBase> kids) {
    children = kids;
  }
  
  public ArrayList<CpldEssFriendlyBase> getChildren() {
    return children;
  }
  
  /**
   * Creates the list on first use; duplicates are not checked, so adding the same kid twice stores
   * it twice.
   */
  void addChild(CpldEssFriendlyBase kid) {
    if (children == null) children = new ArrayList<CpldEssFriendlyBase>();
    children.add(kid);
  }
  
  void setName(String _name) {
    name = _name;
  }
  
  public String getName() {
    return name;
  }
  
  /**
   * Returns the first child of the matching kind (friendly level for a backing level, friendly
   * member for a backing member) whose classId equals the test object's classId, or whose name
   * matches when the test object has no classId; null when there are no children or no match, or
   * testObj is neither kind.
   */
  public CpldEssFriendlyBase containsChild(CpldEssbaseBase testObj) {
    if (children == null) return null;
    if (testObj instanceof cpldEssbaseLevel) {
      cpldEssbaseLevel testLev = (cpldEssbaseLevel)testObj;
      String testId = null;
      CpldEssbaseProperty testProp = testLev.getPropertyByName("classId");
      if (testProp != null) {
        CpldEssbasePropertyValue testVal = testProp.getValue();
        if (testVal != null) testId = testVal.getStringValue();
      }
      String testName = testObj.getName();

      Iterator<CpldEssFriendlyBase> kidIter = children.iterator();
      while (kidIter.hasNext()) {
        CpldEssFriendlyBase currBase = kidIter.next();
        String baseName = currBase.getName();
        if (currBase instanceof CpldEssFriendlyLevel) {
          CpldEssFriendlyLevel currLev = (CpldEssFriendlyLevel)currBase;
          CpldEssbaseProperty currProp = currLev.getPropertyByName("classId");
          String currId = null;
          if (currProp != null) {
            CpldEssbasePropertyValue currVal = currProp.getValue();
            if (currVal != null) currId = currVal.getStringValue();
          }
          // With a test id present a child lacking classId never matches, even with an equal name;
          // e.g. test classId "A" against a same-named child with no classId gives no match.
          if (testId != null) {
            if (testId.equals(currId)) return currBase;
          } else if (baseName.equals(testName))
            return currBase;
        }
      }
    } if (testObj instanceof cpldEssbaseMember) {
        cpldEssbaseMember testMem = (cpldEssbaseMember)testObj;
        String testId = null;
        CpldEssbaseProperty testProp = testMem.getPropertyByName("classId");
        if (testProp != null) {
          CpldEssbasePropertyValue testVal = testProp.getValue();
          if (testVal != null) testId = testVal.getStringValue();
        }
      String testName = testObj.getName();
      
      Iterator<CpldEssFriendlyBase> kidIter = children.iterator();
      while (kidIter.hasNext()) {
        CpldEssFriendlyBase currBase = kidIter.next();
        String baseName = currBase.getName();
        if (currBase instanceof CpldEssFriendlyMember) {
          CpldEssFriendlyMember currMem = (CpldEssFriendlyMember)currBase;
          CpldEssbaseProperty currProp = currMem.getPropertyByName("classId");
          String currId = null;
          if (currProp != null) {
            CpldEssbasePropertyValue currVal = currProp.getValue();
            if (currVal != null) currId = currVal.getStringValue();
          }
          if (testId != null) {
            if (testId.equals(currId)) return currBase;
          } else if (baseName.equals(testName))
            return currBase;
        }
      }
    }
    return null;
  }
  
  abstract void addBackingObject(CpldEssbaseBase newBacker);
  
  public abstract ArrayList<CpldEssbaseProperty> getProperties(DisambiguationOption disambiguate);
  public ArrayList<CpldEssbaseProperty> getProperties() {
    return getProperties(DisambiguationOption.NONE);
  }
  
  public abstract CpldEssbaseProperty getPropertyByName(String _name, DisambiguationOption disambiguate);
  public CpldEssbaseProperty getPropertyByName(String _name) {
    return getPropertyByName(_name, DisambiguationOption.NONE);
  }
  
  public abstract boolean propertyChangeNotification(CpldEssbaseProperty changedProp, DisambiguationOption disamiguate);
  public boolean propertyChangeNotification(CpldEssbaseProperty changedProp) {
    return propertyChangeNotification(changedProp, DisambiguationOption.NONE);
  }
  
  public abstract void saveProperties() throws CPException;
  
  /**
   * The header prints only when there is at least one property; a null list prints nothing.
   */
  public void printProperties(DisambiguationOption disambiguate) {
    ArrayList<CpldEssbaseProperty> props = getProperties(disambiguate);
    if (props != null) {
      if (props.size() > 0) {
        System.out.println("Properties->");
      }
      for (int i=0; props.size()>i; i++) {
        CpldEssbaseProperty aPrp = props.get(i);
        aPrp.print();
      }
    }
  }
  
  public void printProperties() {
    this.printProperties(DisambiguationOption.NONE);
  }
  
  /**
   * A node with no parent is its own root, so calling this on a hierarchy top returns itself; a
   * root of any other type gives null.
   */
  public CpldEssFriendlyHierTop findHierTop() {
    CpldEssFriendlyHierTop retVal = null;
    CpldEssFriendlyBase currParent = this.getParent();
    CpldEssFriendlyBase currObj = this;
    while (currParent != null) {
      currObj = currParent;
      currParent = currObj.getParent();
    }
    if (currObj instanceof CpldEssFriendlyHierTop) retVal = (CpldEssFriendlyHierTop)currObj;
    return retVal;
  }
  
  public abstract CpldEssFriendlyBackingStatus fetchBackingStatus();
  
  public abstract String fetchCatalogBackingHierarchyID();
  
  public abstract String fetchModelName();
  
  public abstract String fetchHierName();
  
  public abstract String fetchCatalogBackingClassID();
  
  /**
   * Depth-first, pre-order search: theBase is checked before its children, and children are
   * searched in list order, so the first match in that order wins; a null base or id gives null.
   */
  public static CpldEssFriendlyBase findFriendlyLevOrMem(CpldEssFriendlyBase theBase, String classId) {
    if (theBase == null) return null;
    if (classId == null) return null;
    CpldEssFriendlyBackingStatus currStatus = theBase.fetchBackingStatus();
    // The class id is read only when class status is AVAILABLE, so an unbacked node is skipped but
    // its children are still searched.
    if (currStatus.getClassStatus() == CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.AVAILABLE) {
      String currId = theBase.fetchCatalogBackingClassID();
      if (currId.equals(classId)) return theBase;
    }
    ArrayList<CpldEssFriendlyBase> kids = theBase.getChildren();
    if (kids == null) return null;
    Iterator<CpldEssFriendlyBase> kidIter = kids.iterator();
    while (kidIter.hasNext()) {
      CpldEssFriendlyBase currBase = kidIter.next();
      CpldEssFriendlyBase answer = findFriendlyLevOrMem(currBase,classId);
      if (answer != null) return answer;
    }
    return null;
  }
}
