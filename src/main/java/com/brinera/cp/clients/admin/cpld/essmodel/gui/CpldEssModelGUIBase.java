package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLevel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMember;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A tree node for the GUI model. The parent and children links are set separately, so callers must
 * keep them consistent.
 */
public abstract
class CpldEssModelGUIBase {

    public
    enum DisambiguationOption
    {
        NONE,
        MEMBER,
        LEVEL,
        CHAIN
    }

    String name;
    CpldEssModelGUIBase parent;
    ArrayList<CpldEssModelGUIBase> children;

    CpldEssModelGUIBase()
    {
        ;
    }

    void
    setParent(CpldEssModelGUIBase obj)
    {
        parent = obj;
    }

    public CpldEssModelGUIBase getParent()
    {
        return (parent);
    }

    void
    setChildren(ArrayList<CpldEssModelGUIBase> kids)
    {
        children = kids;
    }

    public ArrayList<CpldEssModelGUIBase> getChildren()
    {
        return (children);
    }

    void
    addChild(CpldEssModelGUIBase kid)
    {
        // The child list is created lazily, so getChildren returns null until the first child is
        // added.
        if (children == null)
            children = new ArrayList<CpldEssModelGUIBase>();
        children.add(kid);
    }

    void setName(
        String _name)
    {
        name = _name;
    }

    public String getName()
    {
        return(name);
    }

    /*
     * Find the child thing in the list of children. Do the test using
     * the appropriate thing.
     */
    public CpldEssModelGUIBase containsChild(CpldEssbaseBase testObj)
    {
        if (children == null)
            return null;
        // A level is matched only against GUI level children, and a member only against GUI member
        // children. Any other backing type is never found.
        if (testObj instanceof CpldEssbaseLevel) {
            CpldEssbaseLevel testLev = (CpldEssbaseLevel)testObj;
            String testId = null;
            CpldEssbaseProperty testProp =
                testLev.getPropertyByName("classId");
            if (testProp != null) {
                CpldEssbasePropertyValue testVal = testProp.getValue();
                if (testVal != null)
                    testId = testVal.getStringValue();
            }
            String testName = testObj.getName();
            Iterator<CpldEssModelGUIBase> kidIter = children.iterator();
            while (kidIter.hasNext()) {
                CpldEssModelGUIBase currBase = kidIter.next();
                String baseName = currBase.getName();
                if (currBase instanceof CpldEssModelGUILevel) {
                    CpldEssModelGUILevel currLev =
                        (CpldEssModelGUILevel)currBase;
                    CpldEssbaseProperty currProp =
                        currLev.getPropertyByName("classId");
                    String currId = null;
                    if (currProp != null) {
                        CpldEssbasePropertyValue currVal =
                            currProp.getValue();
                        if (currVal != null)
                            currId = currVal.getStringValue();
                    }
                    // When the test object has a classId, only an equal id matches and names are
                    // ignored. Without one, the match falls back to the name, and a child with a
                    // null name would throw here.
                    if (testId != null) {
                        if (testId.equals(currId))
                            return currBase;
                    } else {
                        if (baseName.equals(testName))
                           return currBase;
                    }
                }
            }
        }
        // This block has the same matching rules as the level block above, but applied to member
        // children.
        if (testObj instanceof CpldEssbaseMember) {
            CpldEssbaseMember testMem = (CpldEssbaseMember)testObj;
            String testId = null;
            CpldEssbaseProperty testProp =
                testMem.getPropertyByName("classId");
            if (testProp != null) {
                CpldEssbasePropertyValue testVal = testProp.getValue();
                if (testVal != null)
                    testId = testVal.getStringValue();
            }
            String testName = testObj.getName();
            Iterator<CpldEssModelGUIBase> kidIter = children.iterator();
            while (kidIter.hasNext()) {
                CpldEssModelGUIBase currBase = kidIter.next();
                String baseName = currBase.getName();
                if (currBase instanceof CpldEssModelGUIMember) {
                    CpldEssModelGUIMember currMem =
                        (CpldEssModelGUIMember)currBase;
                    CpldEssbaseProperty currProp =
                        currMem.getPropertyByName("classId");
                    String currId = null;
                    if (currProp != null) {
                        CpldEssbasePropertyValue currVal =
                            currProp.getValue();
                        if (currVal != null)
                            currId = currVal.getStringValue();
                    }
                    if (testId != null) {
                        if (testId.equals(currId))
                            return currBase;
                    } else {
                        if (baseName.equals(testName))
                           return currBase;
                    }
                }
            }
        }
        return(null);
    }

    /*
     * This should be a protected method
     */
    abstract
    void addBackingObject(CpldEssbaseBase backingObject);

    public abstract
    ArrayList<CpldEssbaseProperty> getProperties(DisambiguationOption
        disambiguate);

    public ArrayList<CpldEssbaseProperty> getProperties()
    {
        return (getProperties(DisambiguationOption.NONE));
    }

    public abstract
    CpldEssbaseProperty getPropertyByName(String name,
        DisambiguationOption disambiguate);

    public CpldEssbaseProperty getPropertyByName(String _name)
    {
        return getPropertyByName(_name, DisambiguationOption.NONE);
    }

    public abstract
    boolean propertyChangeNotification(CpldEssbaseProperty changedProp,
        DisambiguationOption disambiguate);

    public boolean propertyChangeNotification(CpldEssbaseProperty changedProp)
    {
        return propertyChangeNotification(changedProp,
            DisambiguationOption.NONE);
    }

    public abstract
    void saveProperties() throws CPException;

    /*
     * @method printProperties
     *   Print all the properties on the object, using the disambiguation
     *   option.
     */
    public void printProperties(DisambiguationOption disambiguate)
    {
        ArrayList<CpldEssbaseProperty> props = getProperties(disambiguate);
        if (props != null) {
            if (props.size() > 0)
                System.out.println("Properties->");
            // Calls getProperties once and walks that list. A null or empty list prints nothing,
            // not even the header.
            for (int i = 0; props.size() > i; i++) {
                CpldEssbaseProperty aPrp = props.get(i);
                aPrp.print();
            }
        }
    }

    /*
     * @method printProperties
     *  Print all the properties on the object, using no disambiguation,
     *  just like getProperties() works.
     */
    public void printProperties()
    {
        printProperties(DisambiguationOption.NONE);
    }

    /*
     * Find the top of a hier beginning with self and moving up the tree to
     * the root. This should be an instance of the HierTop thing, and if it
     * is a different subclass, we return null.
     */
    public CpldEssModelGUIHierTop findHierTop()
    {
        CpldEssModelGUIHierTop retVal = null;
        // Initialize with self in case self is an instance of the hier top
        // thing.
        CpldEssModelGUIBase currParent = getParent();
        // Starts at this node, so a root HierTop returns itself. If the root is any other
        // subclass, the result is null.
        CpldEssModelGUIBase currObj = this;
        while (currParent != null) {
            currObj = currParent;
            currParent = currObj.getParent();
        }
        if (currObj instanceof CpldEssModelGUIHierTop) {
            retVal = (CpldEssModelGUIHierTop)currObj;
        }
        return retVal;
    }

    /*
     * Return the completion status of the backing objects
     * @returns status values.
     */
    public abstract
    CpldEssModelGUIBackingStatus fetchBackingStatus();

    /*
     * Get the catalog ID of the HierTop object.
     */
    public abstract
    String fetchCatalogBackingHierarchyID();

    /*
     * Return through this GUI object the name of the model. This is an
     * abstract method since it will be aplied to different objects.
     */
    public abstract
    String fetchModelName();

    public abstract
    String fetchHierName();

    /*
     * Get the backing class ID of the object. There could be more than
     * one, so only return the first one. If the object can not supply
     * this then we return null.
     * @return the first backing ID of the object. Null if we cannot supply
     * this.
     */
    abstract
    public String fetchCatalogBackingClassID();

    /*
     * Find the level or member within a subtree based on this GUI object,
     * which is supposed to represent a GUI hier tree.
     * @method findModelGUILevOrMem
     * @return null if not found, else the GUI object with the class id
     * @param theBase The object with the children we want to look at
     * @param classId The id of the model class
     */
    public static
    CpldEssModelGUIBase findModelGUILevOrMem(
        CpldEssModelGUIBase theBase,
        String classId)
    {
        if (theBase == null)
            return null;
        if (classId == null)
            // We cannot search without a classID, which should be a legal
            // reference to a Class object ID
            return null;
        // Test the behavior of the ID.
        // If the status of the class is available, then the id will be
        // returned. If not, then a non-null id cannot be returned.
        CpldEssModelGUIBackingStatus currStatus;
        currStatus = theBase.fetchBackingStatus();
        // The class id is compared only when the class status is AVAILABLE. This assumes
        // fetchCatalogBackingClassID then returns non-null; otherwise equals would throw.
        if (currStatus.getClassStatus() ==
            CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType.
                AVAILABLE) {
            String currId = theBase.fetchCatalogBackingClassID();
            if (currId.equals(classId))
                return theBase;
        }
        // We are just a point in the model so we are not our kids.
        ArrayList<CpldEssModelGUIBase> kids= theBase.getChildren();
        // The search is depth-first in child order and returns the first node whose class id
        // matches.
        if (kids == null)
            return null;
        Iterator<CpldEssModelGUIBase> kidIter = kids.iterator();
        while (kidIter.hasNext()) {
            CpldEssModelGUIBase currBase = kidIter.next();
            CpldEssModelGUIBase answer = findModelGUILevOrMem(currBase,
               classId);
            if (answer != null)
                return answer;
        }
        return null;
    }

}
