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
 * Concrete implementation of a CpldEssModelGUIBase representing an Essbase Level, which
 * can aggregate CpldEssbaseLevel objects, AS WELL AS CpldEssbaseChain objects.
 */
public class CpldEssModelGUILevel extends CpldEssModelGUILevelAbs {
    
    // CONSTRUCTORS
    /**
     * Publicly-available constructor consuming "real" parameters
     * 
     * @param levName Member-/level-independent name for this object
     */
    public CpldEssModelGUILevel(String levName) {
        // The name does not depend on any member or level; the backing objects are attached
        // afterwards through addBackingObject.
        setName(levName);
    }

    /**
     * Resolves the model name through the parent hierarchy top
     */
    public String fetchModelName() {
        // The parent must be a CpldEssModelGUIHierTop, because the cast below assumes it; a level
        // sits directly under the hierarchy top.
        CpldEssModelGUIBase parentHT = getParent();
        CpldEssModelGUIHierTop hierTop = (CpldEssModelGUIHierTop)parentHT;
        return hierTop.fetchModelNameFromHT();
    }
    
    /**
     * Resolves the hierarchy name through the parent hierarchy top
     */
    public String fetchHierName() {
        // The parent must be the hierarchy top here too; any other parent type makes the cast
        // fail.
        CpldEssModelGUIBase parentHT = getParent();
        CpldEssModelGUIHierTop hierTop = (CpldEssModelGUIHierTop)parentHT;
        return hierTop.fetchHierNameFromHT();
    }

    // HEAVIES - properties-oriented
    /**
     * Merges the level and chain properties; on a name clash the preferred family wins
     * 
     * @param disambiguate Which backing family takes precedence
     * @return Combined ArrayList of all properties the object directly consumes
     */
    public ArrayList<CpldEssbaseProperty> getProperties(DisambiguationOption disambiguate) {
        // The map is keyed by property name, so each name appears only once in the result, and the
        // family loaded first keeps it.
        HashMap<String, CpldEssbaseProperty> propMap = new HashMap<String, CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> retProps = new ArrayList<CpldEssbaseProperty>();
        
        ArrayList<CpldEssbaseProperty> firstProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> secondProps = new ArrayList<CpldEssbaseProperty>();
        
        // NONE and MEMBER fall through to LEVEL, so all three give the level-first order; only
        // CHAIN swaps the two families.
        switch (disambiguate) {
            case NONE:
            case MEMBER:
                /* NONE and MEMBER use the level-first ordering */
            case LEVEL:
                firstProps.addAll(getLevelProperties());
                secondProps.addAll(getChainProperties());
                break;
            case CHAIN:
                firstProps.addAll(getChainProperties());
                secondProps.addAll(getLevelProperties());
                break;
            default:
                break;
        }
                
        // The first family goes in unconditionally, so when it has a duplicate name inside itself,
        // its later entry wins.
        Iterator<CpldEssbaseProperty> firstIter = firstProps.iterator();
        while (firstIter.hasNext()) {
            CpldEssbaseProperty currProp = firstIter.next();
            propMap.put(currProp.getName(), currProp);
        }
        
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
        
        // The result takes HashMap iteration order, so callers must not rely on any ordering of
        // the returned properties.
        retProps.addAll(propMap.values());
        
        return retProps;
    }
    
    // LIGHTS - properties-oriented
    /**
     * Looks up a property by name in the level and/or chain backings
     * 
     * @param _name The name for which we're searching
     * @param disambiguate Which backing family is searched first
     * @return CpldEssbaseProperty for which we're searching
     */
    public CpldEssbaseProperty getPropertyByName(String _name, DisambiguationOption disambiguate) {
        CpldEssbaseProperty retProp = null;
        
        // Without break statements, LEVEL falls into CHAIN; the chain is searched only when the
        // level search returned null. MEMBER reaches default and always gives null.
        switch (disambiguate) {
            case NONE:
                /* NONE searches LEVEL first, then CHAIN */
            case LEVEL:
                // The level lookup reads only the first level backer.
                retProp = getLevelPropertyByName(_name);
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
     * Propagates a property change to the level and/or chain backings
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
        
        // Only LEVEL and CHAIN change anything; NONE and MEMBER reach default and return false.
        switch (disambiguate) {
            /* Other options change nothing */
            case LEVEL:
                // LEVEL falls through, so the chain backers are updated only when no level backer
                // held the property; a hit in the level family leaves the chain family untouched.
                notified = levelPropertyChangeNotification(changedProp);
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
     * @return Alias entries of the backing level
     * @throws CPException
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTables) 
            throws CPException {
        // Aliases come only from the first level backer; chain backers contribute none.
        return generateAliasSetLevelInfo(aliasTables);
    }
    
    // MEDIUMS - Essbase in-depth
    /**
     * Modified to be in-common among the entire implementation hierarchy
     */
    public void saveProperties() throws CPException {
        // Chain properties are saved before level properties; a CPException from the chain save
        // stops the level save.
        saveChainProperties();
        saveLevelProperties();
    }
    
    /**
     * Returns the single backing id address
     * 
     * @return Id address of the backing level, or null if there is not exactly one
     */
    public CpldIdAddress fetchLeafBackingIdAddress() throws CPException {
        // fetchBackingIdAddresses removes duplicates, so several backers sharing one address still
        // count as exactly one.
        ArrayList<CpldIdAddress> idArray = fetchBackingIdAddresses();
        CpldIdAddress retVal = null;
        // Both an empty list and a list with more than one address give null; callers must handle
        // null.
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
        // This relies on a property named hierarchyId existing and having a value object; the
        // result is the raw string, which may be null or empty.
        CpldEssbaseProperty idProp = getPropertyByName("hierarchyId");
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();
        return idStr;
    }
    
    /**
     * Reads the value of the classId property
     */
    public String fetchCatalogBackingClassID() {
        // This has the same precondition as the hierarchyId read, but for the property named
        // classId.
        CpldEssbaseProperty idProp = getPropertyByName("classId");
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();
        return idStr;
    }
    
    /**
     * Non-destructive check for property BACK
     * 
     * @param prop The String (name) for the property of which we seek the ID
     */
    protected CpldEssModelGUIBackingStatusType testPropertyFromBacking(String prop) {
        // UNAVAILABLE is only the initial value; every branch below overwrites it, so the method
        // returns either NOT_BACKED or AVAILABLE.
        CpldEssModelGUIBackingStatusType retStatus = 
                CpldEssModelGUIBackingStatusType.UNAVAILABLE;
        CpldEssbaseProperty idProp = getPropertyByName(prop);
        if (idProp != null) {
            // A found property is assumed to carry a non-null value object.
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
        // Example: a value of "" or null gives NOT_BACKED, a missing property gives NOT_BACKED,
        // and any other string gives AVAILABLE.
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
        // Both tests return AVAILABLE unconditionally, so the status built here is always fully
        // available for a level.
        CpldEssModelGUIBackingStatusType classStatus = 
                this.testClassIDFromBacking();
        CpldEssModelGUIBackingStatusType hierStatus = 
                this.testHierIDFromBacking();
        // The constructor takes the hierarchy status first and the class status second, which is
        // the reverse of the order they are computed above.
        return new CpldEssModelGUIBackingStatus(hierStatus, classStatus);
    }
}
