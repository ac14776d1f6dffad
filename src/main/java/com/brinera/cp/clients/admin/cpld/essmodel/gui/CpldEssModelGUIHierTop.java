package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseChain;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDimension;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseHierarchy;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLevel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMember;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePropertyValue;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Root of a GUI model tree built over one essbase hierarchy; it has no parent and answers property
 * queries by delegating to the backing hierarchy.
 */
public class CpldEssModelGUIHierTop extends CpldEssModelGUIBase {

    // Back pointers
    CpldEssbaseHierarchy hierPtr;
    boolean isDummy;

    public CpldEssModelGUIHierTop(String hierName, CpldEssbaseHierarchy _hierPtr) {
        // The top node is named after the hierarchy with "_top" appended, e.g. "Product" becomes
        // "Product_top".
        String hierTopName = hierName + "_top";
        // A null parent is what marks this node as the root of the GUI tree.
        setName(hierTopName);
        setParent(null);
        hierPtr = _hierPtr;
        // isDummy stays false until setIsDummy runs at the end of createModelGUIHierarchy. A top
        // built with this constructor alone always reports non-dummy.
        isDummy = false;
    }

    void addBackingObject(CpldEssbaseBase newBacker) {
        // No-op, the hierarchy top has no backing objects of its own.
        return;
    }

    public CpldEssbaseHierarchy fetchCpldEssbaseHierarchy() {
        return hierPtr;
    }

    /**
     * This returns null, not an empty list, so callers that iterate the result must check for null
     * first.
     */
    public ArrayList<CpldEssbaseProperty> getProperties(DisambiguationOption disambiguate) {
        // No property list is provided at the hierarchy top
        return null;
    }

    /**
     * disambiguate is ignored. Every lookup goes straight to the backing hierarchy, including the
     * "hierarchy" lookup in findModelGUIObjectFromDummyName.
     */
    public CpldEssbaseProperty getPropertyByName(String _name, DisambiguationOption disambiguate) {
        return hierPtr.getPropertyByName(_name);
    }

    /**
     * Always false, so callers treat any change routed to the top as not applied.
     */
    public boolean propertyChangeNotification(CpldEssbaseProperty changedProp,
            DisambiguationOption disambiguate) {
        // A No-op, essbase hierarchy cannot be changed this way.
        return false;
    }

    public void saveProperties() throws CPException {
        // No-op, hier properties cannot be saved
        return;
    }

    /**
     * True only when the hierarchy has two or more chains; a null chain list counts as
     * single-chain.
     */
    protected boolean isMultiChain() {
        // hierPtr must be non-null here. An empty or one-chain list counts as single-chain.
        ArrayList<CpldEssbaseChain> chainList = hierPtr.getChains();
        if (chainList != null) {
            if (chainList.size() > 1)
                return true;
        }
        return false;
    }

    /**
     * Builds the GUI tree for the hierarchy from its chains, levels and members.
     */
    public static CpldEssModelGUIHierTop createModelGUIHierarchy(CpldEssbaseHierarchy essHier) {
        // Create top structure
        String hierName = essHier.getName();
        CpldEssModelGUIHierTop modelGUIStruct = new CpldEssModelGUIHierTop(hierName, essHier);
        // Get chains
        ArrayList<CpldEssbaseChain> chainList = essHier.getChains();
        // Each chain is grafted under the top node. mmChainType selects the mode: 1 is levels
        // only, 2 is members only, 3 is members switching to levels at mmInflection, and 0 is the
        // system-generated special case. Any other value adds nothing for that chain.
        Iterator<CpldEssbaseChain> chainIter = chainList.iterator();
        // getChains must not return null here, unlike in isMultiChain. Chains are handled in list
        // order, and nodes made by earlier chains are reused by later ones through containsChild.
        while (chainIter.hasNext()) {
            CpldEssbaseChain currChain = chainIter.next();
            CpldEssbaseProperty typeProp = currChain.getPropertyByName("mmChainType");
            CpldEssbaseProperty inflectProp = currChain.getPropertyByName("mmInflection");
            // Every chain must carry both mmChainType and mmInflection with int values. A missing
            // one throws here, before the chain type is even checked.
            int mmChainType = typeProp.getValue().getIntValue();
            int mmInflection = inflectProp.getValue().getIntValue();

            boolean levelCase = false;
            boolean memberCase = false;
            boolean mixMatchCase = false;
            boolean specialCase = false;

            if (mmChainType == 1) {
                levelCase = true;
            } else if (mmChainType == 2) {
                memberCase = true;
            } else if (mmChainType == 3) {
                memberCase = true;
                mixMatchCase = true;
            } else if (mmChainType == 0) {
                specialCase = true;
            }
            // Each chain restarts at the top node, so chains with matching leading levels or
            // single members merge into the same nodes.
            CpldEssModelGUIBase currParent = modelGUIStruct;
            ArrayList<CpldEssbaseLevel> currLevels = currChain.getLevels();
            // Special-case chains are handled here and never reach the level/member loop below;
            // the continue at the end skips it.
            if (specialCase) {
                // A special-case chain with no levels, or whose first level has a
                // systemGeneratedLvlType other than 1 or 2, adds nothing.
                if (currLevels.size() > 0) {
                    CpldEssbaseLevel firstLevel = currLevels.get(0);
                    CpldEssbaseProperty sysGenProp = firstLevel.getPropertyByName("systemGeneratedLvlType");
                    int sysGenType = 0; // Constant, not a system generated level
                    if (sysGenProp != null)
                        sysGenType = sysGenProp.getValue().getIntValue();
                    // Type 1 hangs every member of the first level directly under the top, then
                    // abandons all later chains.
                    if (sysGenType == 1) {
                        // Members are hung straight under the top node. The break that follows
                        // also skips every later chain, whatever its type, and goes on to
                        // setIsDummy.
                        ArrayList<CpldEssbaseMember> currMems = firstLevel.getMembers();
                        Iterator<CpldEssbaseMember> memIter = currMems.iterator();
                        while (memIter.hasNext()) {
                            CpldEssbaseMember currMember = memIter.next();
                            String memName = currMember.getName();
                            // Assume that the system-generated member is not a duplicate
                            CpldEssModelGUIMember newMember = new CpldEssModelGUIMember(memName);
                            newMember.addBackingObject(currMember);
                            newMember.addBackingObject(firstLevel);
                            newMember.addBackingObject(currChain);
                            // Every branch sets the parent before calling addChild on it, and
                            // keeps that order.
                            newMember.setParent(currParent);
                            currParent.addChild(newMember);
                        }
                        // Stop processing the remaining chains
                        break;
                    } else if (sysGenType == 2) {
                        // Create structures and relations for existing members.
                        ArrayList<CpldEssbaseMember> firstMems = firstLevel.getMembers();
                        Iterator<CpldEssbaseMember> firstMemIter = firstMems.iterator();
                        while (firstMemIter.hasNext()) {
                            CpldEssbaseMember currMember = firstMemIter.next();
                            String memName = currMember.getName();
                            // Create new member
                            CpldEssModelGUIMember newMember = new CpldEssModelGUIMember(memName);
                            newMember.addBackingObject(currMember);
                            newMember.addBackingObject(firstLevel);
                            newMember.addBackingObject(currChain);
                            newMember.setParent(currParent);
                            // Insert into parent tree
                            currParent.addChild(newMember);
                        }
                        // Iterate across remaining levels
                        ArrayList<CpldEssModelGUIBase> possParentArray = currParent.getChildren(); // potential parent array
                        // The first level was already handled above, so its iterator entry is
                        // consumed before the loop.
                        Iterator<CpldEssbaseLevel> levIterSkipFirst = currLevels.iterator();
                        // Ignore first level
                        levIterSkipFirst.next();
                        // possParentArray starts as all children of the top node, which can
                        // include nodes left by earlier chains. After each level it is replaced by
                        // only the members made at that level. So a member can attach only to a
                        // member from the level directly above.
                        while (levIterSkipFirst.hasNext()) {
                            CpldEssbaseLevel currLevel = levIterSkipFirst.next();
                            // Create array to hold parents for next level loop
                            ArrayList<CpldEssModelGUIBase> currGenArray = new ArrayList<CpldEssModelGUIBase>();
                            ArrayList<CpldEssbaseMember> currMems = currLevel.getMembers();
                            Iterator<CpldEssbaseMember> memIter = currMems.iterator();
                            while (memIter.hasNext()) {
                                // Resolve parent from the member's parentMemberAddr property, which
                                // holds the parent's id in the form getIdAsCplString gives.
                                CpldEssbaseMember currMem = memIter.next();
                                // Throws if a member lacks "parentMemberAddr". A member whose
                                // parent is not among the previous level's members is silently
                                // dropped, and so are its descendants.
                                String parentInstId = currMem.getPropertyByName("parentMemberAddr").getValue().getStringValue();
                                CpldEssModelGUIBase memParent = null;
                                // Iterate through possibility array to find parent
                                Iterator<CpldEssModelGUIBase> parentIter = possParentArray.iterator();
                                while (parentIter.hasNext()) {
                                    CpldEssModelGUIBase currModelGUI = parentIter.next();
                                    // Level nodes left under the top by earlier non-special chains
                                    // are skipped as parent candidates.
                                    if (!(currModelGUI instanceof CpldEssModelGUIMember))
                                        continue;
                                    CpldEssModelGUIMember currGUIMem = (CpldEssModelGUIMember)currModelGUI;
                                    // The first candidate backed by the parent id wins, and later
                                    // candidates are not checked.
                                    if (currGUIMem.hasBackingMember(parentInstId)) {
                                        memParent = currModelGUI;
                                        break;
                                    }
                                }
                                // A null parent means the member is dropped. It is then never
                                // added to currGenArray, so none of its descendants can attach.
                                if (memParent != null) {
                                    String memName = currMem.getName();
                                    CpldEssModelGUIMember newMem = new CpldEssModelGUIMember(memName);
                                    newMem.addBackingObject(currMem);
                                    newMem.addBackingObject(currLevel);
                                    newMem.addBackingObject(currChain);
                                    newMem.setParent(memParent);
                                    // Insert into parent tree
                                    memParent.addChild(newMem);
                                    // Add new member to parent array for next level
                                    currGenArray.add(newMem);
                                }
                            }
                            // Assign parents from current level to potentialParentArray
                            possParentArray = currGenArray;
                        }
                    }
                }
                continue;
            }
            Iterator<CpldEssbaseLevel> levIter = currLevels.iterator();
            // One-based position of the current level in the chain, compared against mmInflection.
            int currChainIndex = 1;
            while (levIter.hasNext()) {
                // Do we need to switch from member to level processing of this chain?
                if ((mixMatchCase) && (mmInflection == currChainIndex)) {
                    memberCase = false;
                    levelCase = true;
                    mixMatchCase = false;
                }
                // Parse items
                CpldEssbaseLevel currLevel = levIter.next();
                // For mmChainType 1, memberCase is false, so the chain yields only level nodes. A
                // reused level node collects the backing level and chain of every chain that
                // matches it.
                if (levelCase) {
                    // Search current parent for children with identical backing level members
                    CpldEssModelGUIBase containedObj = currParent.containsChild(currLevel);
                    if (containedObj != null) {
                        // Assign backing object, test for member case
                        containedObj.addBackingObject(currLevel);
                        containedObj.addBackingObject(currChain);
                        currParent = containedObj;
                    } else { // Create new level, assign to current level, test for member
                        String levName = currLevel.getName();
                        CpldEssModelGUILevel newLev = new CpldEssModelGUILevel(levName);
                        newLev.addBackingObject(currLevel);
                        newLev.addBackingObject(currChain);
                        newLev.setParent(currParent);
                        currParent.addChild(newLev);
                        currParent = newLev; // reassign current level
                    }
                    // drop through to member processing
                }
                // In the level case this still runs after the level node is made, so members nest
                // under their level.
                if (memberCase) {
                    ArrayList<CpldEssbaseMember> currMems = currLevel.getMembers();
                    int currMemsSize = currMems.size();
                    // With zero or several members, all of them are added as leaves under the
                    // current parent, and the chain stops at this level.
                    if (currMemsSize != 1) {
                        // Create each member and add as child, with current level as parent
                        Iterator<CpldEssbaseMember> memIter = currMems.iterator();
                        while (memIter.hasNext()) {
                            CpldEssbaseMember currMember = memIter.next();
                            String memName = currMember.getName();
                            // Create new member
                            CpldEssModelGUIMember newMember = new CpldEssModelGUIMember(memName);
                            newMember.addBackingObject(currMember);
                            newMember.addBackingObject(currLevel);
                            newMember.addBackingObject(currChain);
                            newMember.setParent(currParent);
                            // Insert into parent's child list
                            currParent.addChild(newMember);
                        }
                        // The break ends this chain's level loop. Deeper levels are never visited,
                        // and a pending mmInflection switch never happens.
                        break;
                    } else {
                        // Test GUI children for overlap
                        CpldEssbaseMember currMember = currMems.get(0);
                        // Search current parent for children with identical backing objects
                        CpldEssModelGUIBase containedObj = currParent.containsChild(currMember);
                        // Example: two chains whose first level each has the single member "East"
                        // share one GUI member node, backed by both members, both levels and both
                        // chains.
                        if (containedObj != null) {
                            // Assign backing object
                            containedObj.addBackingObject(currMember);
                            containedObj.addBackingObject(currLevel);
                            containedObj.addBackingObject(currChain);
                            currParent = containedObj;
                        } else { // Create new member and make it the current parent
                            String memName = currMember.getName();
                            CpldEssModelGUIMember newMember = new CpldEssModelGUIMember(memName);
                            newMember.addBackingObject(currMember);
                            newMember.addBackingObject(currLevel);
                            newMember.addBackingObject(currChain);
                            newMember.setParent(currParent);
                            currParent.addChild(newMember);
                            currParent = newMember;
                        }
                    }
                }
                // The index advances only for levels that did not end the chain through the
                // multi-member break.
                currChainIndex++;
            }
        }
        // Must run after the tree is built; throws if the hierarchy lacks
        // "systemGeneratedHierType".
        modelGUIStruct.setIsDummy();
        return modelGUIStruct;
    }

    public boolean isDummyHier() {
        return isDummy;
    }

    /**
     * Only a systemGeneratedHierType of 1 marks the hierarchy as a dummy.
     */
    protected void setIsDummy() {
        boolean newDummy = false;
        CpldEssbaseProperty genProp = hierPtr.getPropertyByName("systemGeneratedHierType");
        CpldEssbasePropertyValue genVal = genProp.getValue();
        int genType = genVal.getIntValue();
        if (genType == 1)
            newDummy = true;
        isDummy = newDummy;
    }

    protected String getHierIDFromBacking() {
        // Unlike testHierIDFromBacking, this performs no null check on the property or its value.
        // A missing hierarchyId throws here.
        CpldEssbaseProperty idProp = hierPtr.getPropertyByName("hierarchyId");
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();
        return idStr;
    }

    /**
     * UNAVAILABLE only when there is no backing hierarchy, NOT_BACKED when the id property is
     * missing, null or empty, and AVAILABLE otherwise.
     */
    protected CpldEssModelGUIBackingStatusType testHierIDFromBacking() {
        CpldEssModelGUIBackingStatusType retStatus = CpldEssModelGUIBackingStatusType.UNAVAILABLE;

        // hierPtr is null only when the constructor received null. createModelGUIHierarchy always
        // passes the hierarchy it read the name from.
        if (hierPtr != null) {
            CpldEssbaseProperty idProp = hierPtr.getPropertyByName("hierarchyId");

            if (idProp != null) {
                CpldEssbasePropertyValue idVal = idProp.getValue();
                String idStr = idVal.getValue();

                if (idStr == null) {
                    retStatus = CpldEssModelGUIBackingStatusType.NOT_BACKED;
                } else if (idStr.equals("")) {
                    retStatus = CpldEssModelGUIBackingStatusType.NOT_BACKED;
                } else {
                    retStatus = CpldEssModelGUIBackingStatusType.AVAILABLE;
                }
            } else {
                retStatus = CpldEssModelGUIBackingStatusType.NOT_BACKED;
            }
        }

        return retStatus;
    }

    protected boolean findIdenticalIdOutsideBranch(String excludeBranch, ArrayList<String> compList) {
        return hierPtr.findIdenticalIdOutsideBranch(excludeBranch, compList);
    }

    public String fetchCatalogBackingHierarchyID() {
        // Dummy hierarchies have no catalog id, so their name serves as the id instead.
        if (!isDummyHier()) {
            // For a non-dummy hierarchy, the id can be null or empty. findModelGUIHierTop calls
            // this only after the status is AVAILABLE, which rules both out.
            return getHierIDFromBacking();
        } else {
            return fetchHierName();
        }
    }

    public String fetchCatalogBackingClassID() {
        assert(false);
        return null;
    }

    protected String fetchModelNameFromHT() {
        // hierarchy -> dimension -> model
        CpldEssbaseBase cube = hierPtr.getParent().getParent();
        String modelName = cube.getName();
        return modelName;
    }

    protected String fetchHierNameFromHT() {
        return hierPtr.getName();
    }

    /**
     * Returns Model Name
     *
     * @return string (Model Name)
     */
    public String fetchModelName() {
        return fetchModelNameFromHT();
    }

    /**
     * @return hierarchy name
     */
    public String fetchHierName() {
        return fetchHierNameFromHT();
    }

    /**
     * Returns backing status for only hierarchy; the class status is always INVALID at the top,
     * since a hierarchy has no class id.
     *
     * @return CpldEssModelGUIBackingStatus
     */
    public CpldEssModelGUIBackingStatus fetchBackingStatus() {
        // The class status is fixed, so only the hierarchy status varies between calls.
        CpldEssModelGUIBackingStatusType classStatus = CpldEssModelGUIBackingStatusType.INVALID;
        CpldEssModelGUIBackingStatusType hierStatus = testHierIDFromBacking();

        return new CpldEssModelGUIBackingStatus(hierStatus, classStatus);
    }

    /**
     * Searches model for dimension for hierarchy object with the provided HierarchyId
     *
     * @param theModel (model for search in)
     * @param hierId (id for hierarchy to find)
     * @return null if no hierarchy matches provided Id, else corresponding CpldEssModelGUIHierTop object
     */
    public static CpldEssModelGUIHierTop findModelGUIHierTop(CpldEssbaseModel theModel, String hierId) {
        // Null model or null id returns null before any dimension is read.
        if (theModel == null) {
            return null;
        }

        if (hierId == null) {
            return null;
        }

        ArrayList<CpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
        Iterator<CpldEssbaseDimension> dimIter = dims.iterator();
        while (dimIter.hasNext()) {
            CpldEssbaseDimension currDim = dimIter.next();
            ArrayList<CpldEssbaseHierarchy> hiers = currDim.getHierarchies();
            Iterator<CpldEssbaseHierarchy> hierIter = hiers.iterator();
            while (hierIter.hasNext()) {
                CpldEssbaseHierarchy currHier = hierIter.next();
                // Every hierarchy in the model must already hold its GUI top. A null from
                // getModelGUIHier throws on the next line.
                CpldEssModelGUIHierTop currHT = currHier.getModelGUIHier();
                CpldEssModelGUIBackingStatus currStatus = currHT.fetchBackingStatus();

                // Only hierarchies with an AVAILABLE id are compared, which keeps dummy
                // hierarchies (whose id is their name) out of id matches.
                if (currStatus.getHierStatus() == CpldEssModelGUIBackingStatusType.AVAILABLE) {
                    String currId = currHT.fetchCatalogBackingHierarchyID();
                    // A dummy hierarchy whose hierarchyId is set still passes the status test. It
                    // is then compared by its hierarchy name, not by that id.
                    if (currId.equals(hierId)) {
                        return currHT;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Wrapper to findModelGUILevOrMem and findModelGUIHierTop. Searches model for the hierarchy,
     * then searches hierarchy for level or member, based on provided hier AND class Ids.
     *
     * @param theModel
     * @param hierId
     * @param classId
     * @return the matching GUI object, or null
     *
     * if hierId == null then class Id is searched across all hierarchies
     * if classId == null then hierId is checked and matching hierarchy returned
     * if hierId & classId == null then null is returned
     */
    public static CpldEssModelGUIBase findModelGUIObject(CpldEssbaseModel theModel, String hierId, String classId) {
        if (theModel == null) {
            return null;
        }

        // With no hierId, the first match across all hierarchies in dimension order wins.
        if (hierId == null) {
            if (classId == null) {
                return null;
            } else {
                ArrayList<CpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
                Iterator<CpldEssbaseDimension> dimIter = dims.iterator();
                while (dimIter.hasNext()) {
                    CpldEssbaseDimension currDim = dimIter.next();
                    ArrayList<CpldEssbaseHierarchy> hiers = currDim.getHierarchies();
                    Iterator<CpldEssbaseHierarchy> hierIter = hiers.iterator();
                    while (hierIter.hasNext()) {
                        CpldEssbaseHierarchy currHier = hierIter.next();
                        CpldEssModelGUIHierTop currHT = currHier.getModelGUIHier();
                        CpldEssModelGUIBase currBase = findModelGUILevOrMem(currHT, classId);
                        if (currBase != null)
                            return currBase;
                    }
                }
                return null;
            }
        } else {
            // A hierId that matches no hierarchy returns null. The classId is then not searched in
            // other hierarchies.
            CpldEssModelGUIHierTop currHT = findModelGUIHierTop(theModel, hierId);
            if (currHT == null) {
                return null;
            } else {
                if (classId == null) {
                    return currHT;
                } else {
                    return findModelGUILevOrMem(currHT, classId);
                }
            }
        }
    }

    /**
     * Finds the GUI hierarchy top of a dummy hierarchy by its "hierarchy" property value.
     */
    public static CpldEssModelGUIHierTop findModelGUIObjectFromDummyName(CpldEssbaseModel theModel, String dummyName) {
        if (theModel == null) {
            return null;
        }
        ArrayList<CpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
        Iterator<CpldEssbaseDimension> dimIter = dims.iterator();
        while (dimIter.hasNext()) {
            CpldEssbaseDimension currDim = dimIter.next();
            ArrayList<CpldEssbaseHierarchy> hiers = currDim.getHierarchies();
            Iterator<CpldEssbaseHierarchy> hierIter = hiers.iterator();
            while (hierIter.hasNext()) {
                CpldEssbaseHierarchy currHier = hierIter.next();
                CpldEssModelGUIHierTop currHT = currHier.getModelGUIHier();
                if (currHT.isDummyHier()) {
                    // Looks up "hierarchy" through the backing hierarchy and compares its value
                    // with dummyName; throws if a dummy hierarchy lacks that property.
                    CpldEssbaseProperty hierHolder = currHT.getPropertyByName("hierarchy");
                    CpldEssbasePropertyValue hierVal = hierHolder.getValue();
                    String currName = hierVal.getValue();
                    // A null dummyName never matches a non-null value. The first dummy hierarchy
                    // in dimension order with an equal value is returned.
                    if (currName.equals(dummyName))
                        return currHT;
                }
            }
        }
        return null;
    }
}
