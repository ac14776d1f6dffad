package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePropertyValue;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldIdAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Concrete implementation of a CpldEssModelGUIBase representing an Essbase Member, which
 * can aggregate CpldEssbaseMember objects, AS WELL AS CpldEssbaseLevel objects AND
 * CpldEssbaseChain objects.
 */
public class CpldEssModelGUIMember extends CpldEssModelGUIMemberAbs {
    
    // CONSTRUCTORS
    /**
     * Publicly-available constructor consuming "real" parameters
     * 
     * @param memName Member-/level-independent name for this object
     */
    public CpldEssModelGUIMember(String memName) {
        // The same name is used whether the member is backed by members, levels or chains.
        setName(memName);
    }

    // HEAVIES - properties-oriented
    /**
     * Merges the member, level and chain properties; on a name clash the preferred family wins
     * 
     * @param disambiguate Which backing family takes precedence
     * @return Combined ArrayList of all properties the object directly consumes
     */
    public ArrayList<CpldEssbaseProperty> getProperties(DisambiguationOption disambiguate) {
        // This works like the level merge but with three families; a name is filled by the first
        // family that has it, in priority order.
        HashMap<String, CpldEssbaseProperty> propMap = new HashMap<String, CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> retProps = new ArrayList<CpldEssbaseProperty>();
        
        ArrayList<CpldEssbaseProperty> firstProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> secondProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> thirdProps = new ArrayList<CpldEssbaseProperty>();
        
        // NONE falls into MEMBER, giving the order member, level, chain. LEVEL gives level,
        // member, chain, and CHAIN gives chain, member, level.
        switch (disambiguate) {
            case NONE:
                /* NONE uses the member-first ordering */
            case MEMBER:
                firstProps.addAll(getMemberProperties());
                secondProps.addAll(getLevelProperties());
                thirdProps.addAll(getChainProperties());
                break;
            case LEVEL:
                firstProps.addAll(getLevelProperties());
                secondProps.addAll(getMemberProperties());
                thirdProps.addAll(getChainProperties());
                break;
            case CHAIN:
                firstProps.addAll(getChainProperties());
                secondProps.addAll(getMemberProperties());
                thirdProps.addAll(getLevelProperties());
                break;
            default:
                break;
        }
                
        // The first family overwrites within itself, so its last duplicate name wins.
        Iterator<CpldEssbaseProperty> firstIter = firstProps.iterator();
        while (firstIter.hasNext()) {
            CpldEssbaseProperty currProp = firstIter.next();
            propMap.put(currProp.getName(), currProp);
        }
        
        // The second and third families only fill in names that are still absent.
        Iterator<CpldEssbaseProperty> secondIter = secondProps.iterator();
        while (secondIter.hasNext()) {
            CpldEssbaseProperty currProp = secondIter.next();
            /* 
             * This if-block ensures that priority entries are not overridden by secondary 
             * entries
             */
            if (!(propMap.containsKey(currProp.getName()))) {
                propMap.put(currProp.getName(), currProp);
            }
        }
        
        Iterator<CpldEssbaseProperty> thirdIter = thirdProps.iterator();
        while (thirdIter.hasNext()) {
            CpldEssbaseProperty currProp = thirdIter.next();
            /* 
             * This if-block ensures that priority entries are not overridden by lower-priority 
             * entries
             */
            if (!(propMap.containsKey(currProp.getName()))) {
                propMap.put(currProp.getName(), currProp);
            }
        }
        
        // The returned list follows HashMap iteration order, not the order of the families.
        retProps.addAll(propMap.values());
        
        return retProps;
    }
    
    // LIGHTS - properties-oriented
    /**
     * Looks up a property by name in the member, level and/or chain backings
     * 
     * @param _name The name for which we're searching
     * @param disambiguate Which backing family is searched first
     * @return CpldEssbaseProperty for which we're searching
     */
    public CpldEssbaseProperty getPropertyByName(String _name, DisambiguationOption disambiguate) {
        CpldEssbaseProperty retProp = null;
        
        // The cases fall through, so the order is member, then level, then chain, and each step
        // runs only while the result is still null. Starting at LEVEL skips the member family, and
        // starting at CHAIN searches the chain alone.
        switch (disambiguate) {
            case NONE:
                /* Cascades through MEMBER, LEVEL, then CHAIN */
            case MEMBER:
                retProp = getMemberPropertyByName(_name);
            case LEVEL:
                if (retProp == null) {
                    retProp = getLevelPropertyByName(_name);
                }
            case CHAIN:
                if (retProp == null) {
                    retProp = getChainPropertyByName(_name);
                }
                break;
            default:
                break;
        }
        
        return retProp;
    }
    
    /**
     * Propagates a property change to the member, level and/or chain backings
     * 
     * @param changedProp The given CpldEssbaseProperty with which we disambiguate the given 
     * alteration
     * @param disambiguate Which backing family is notified first
     * @return Boolean value describing whether or not the given property was found and 
     * altered (set true); if not found and altered then the method returns false
     */
    public boolean propertyChangeNotification(CpldEssbaseProperty changedProp, 
            DisambiguationOption disambiguate) {
        boolean notified = false;
        
        // The same fall-through applies here: the first family whose backers hold the name takes
        // the change, and later families are left unchanged.
        switch (disambiguate) {
            case NONE:
                /* Cascades through MEMBER, LEVEL, then CHAIN */
            case MEMBER:
                // The member, level and chain notifications each update every backer in their own
                // family that has the property.
                notified = memberPropertyChangeNotification(changedProp);
            case LEVEL:
                if (!notified) {
                    notified = levelPropertyChangeNotification(changedProp);
                }
            case CHAIN:
                if (!notified) {
                    notified = chainPropertyChangeNotification(changedProp);
                }
                break;
            default:
                break;
        }
        
        return notified;
    }
    
    // MEDIUMS - Cross-implementation
    /**
     * Modified to be in-common among the entire implementation hierarchy
     * 
     * @param aliasTables The alias-table labels which we're actively seeking
     * @return Alias entries of the backing member
     * @throws CPException
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTables) 
            throws CPException {
        // Aliases come only from the first member backer; level and chain backers are ignored.
        return generateAliasSetMemberInfo(aliasTables);
    }
    
    // MEDIUMS - Essbase in-depth
    /**
     * Modified to be in-common among the entire implementation hierarchy
     */
    public void saveProperties() throws CPException {
        // Saves run in the order chain, level, member, and a CPException stops the later families
        // from saving.
        saveChainProperties();
        saveLevelProperties();
        saveMemberProperties();
    }
    
    /**
     * Returns the single backing member id address
     * 
     * @return CpldIdAddress of the backing member, or null if there is not exactly one
     */
    public CpldIdAddress fetchBackingIdAddress() throws CPException {
        // Only member backers count here; the level and chain addresses are not consulted.
        ArrayList<CpldIdAddress> idArray = fetchMemberBackingIdAddresses();
        CpldIdAddress retVal = null;
        // Example: two member backers with the same address reduce to one address and are
        // returned; two different addresses give null.
        if ((idArray.isEmpty()) || (idArray.size() != 1)) {
            /* Bad response for single-valued */
        } else {
            retVal = idArray.get(0);
        }
        return retVal;
    }
    
    /**
     * Reads the value of the hierarchyId property
     */
    public String fetchCatalogBackingHierarchyID() {
        // This assumes the hierarchyId property exists and has a value object.
        CpldEssbaseProperty idProp = getPropertyByName("hierarchyId");
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();
        return idStr;
    }
    
    /**
     * Reads the value of the classId property
     */
    public String fetchCatalogBackingClassID() {
        // This assumes the classId property exists and has a value object.
        CpldEssbaseProperty idProp = getPropertyByName("classId");
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();
        return idStr;
    }

    /**
     * Resolves the model name through the hierarchy top, skipping an intermediate parent
     */
    public String fetchModelName() {
        // A member may hang directly under the hierarchy top or one level below it. The code
        // climbs at most one extra step, so any deeper nesting makes the cast fail.
        CpldEssModelGUIBase parentHT = getParent();
        if (!(parentHT instanceof CpldEssModelGUIHierTop)) {
            /* IF parent ISN'T the hiertop, then it's the INTERMEDIATE level */
            parentHT = parentHT.getParent();
        }
        CpldEssModelGUIHierTop hierTop = (CpldEssModelGUIHierTop)parentHT;
        return hierTop.fetchModelNameFromHT();
    }
    
    /**
     * Resolves the hierarchy name through the hierarchy top, skipping an intermediate parent
     */
    public String fetchHierName() {
        CpldEssModelGUIBase parentHT = getParent();
        if (!(parentHT instanceof CpldEssModelGUIHierTop)) {
            /* IF parent ISN'T the hiertop, then it's the INTERMEDIATE level */
            parentHT = parentHT.getParent();
        }
        CpldEssModelGUIHierTop hierTop = (CpldEssModelGUIHierTop)parentHT;
        return hierTop.fetchHierNameFromHT();
    }
    
    /**
     * Non-destructive check for property BACK
     * 
     * @param prop The String (name) for the property of which we seek the ID
     */
    protected CpldEssModelGUIBackingStatusType testPropertyFromBacking(String prop) {
        // This is the same rule as for a level: null, empty or missing gives NOT_BACKED, and any
        // other string gives AVAILABLE.
        CpldEssModelGUIBackingStatusType retStatus = 
                CpldEssModelGUIBackingStatusType.UNAVAILABLE;
        CpldEssbaseProperty idProp = getPropertyByName(prop);
        if (idProp != null) {
            CpldEssbasePropertyValue idVal = idProp.getValue();
            String idStr = idVal.getValue();
            if (idStr == null) {
                /* NULL means the property hasn't been written -- not backed */
                retStatus = 
                        CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType.NOT_BACKED;
            } else if ((idStr != null) && (idStr.equals(""))) {
                /* An empty value means the property hasn't been written -- not backed */
                retStatus = 
                        CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType.NOT_BACKED;
            } else {
                /* Otherwise the property is set/backed */
                retStatus = CpldEssModelGUIBackingStatusType.AVAILABLE;
            }
        } else {
            /* NULL property  means the property hasn't been written -- not backed */
            retStatus = CpldEssModelGUIBackingStatus.CpldEssModelGUIBackingStatusType.NOT_BACKED;
        }
        return retStatus;
    }
    
    /**
     * Non-destructive check for hierarchyId property on BACK
     */
    protected CpldEssModelGUIBackingStatusType testHierIDFromBacking() {
        /* Always reported as available */
        return CpldEssModelGUIBackingStatusType.AVAILABLE;
    }
    
    /**
     * Non-destructive check for classId property on BACK
     */
    protected CpldEssModelGUIBackingStatusType testClassIDFromBacking() {
        /* Always reported as available */
        return CpldEssModelGUIBackingStatusType.AVAILABLE;
    }
    
    /**
     * Generates and populates a status record to effectively codify the status of backing -- for use
     * in deciding whether or not the given object is ready for save/persist
     * 
     * @return Saturated CpldEssModelGUIBackingStatus object; callers MUST check the subcomponent 
     * objects, and the structures within those objects, individually
     */
    public CpldEssModelGUIBackingStatus fetchBackingStatus() {
        // Both tests always return AVAILABLE, so the status built here is always fully available.
        CpldEssModelGUIBackingStatusType classStatus = 
                this.testClassIDFromBacking();
        CpldEssModelGUIBackingStatusType hierStatus = 
                this.testHierIDFromBacking();
        
        return new CpldEssModelGUIBackingStatus(hierStatus, classStatus);
    }
}
