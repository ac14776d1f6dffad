package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLevel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePropertyValue;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldIdAddress;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract class elaborating on the most basic implementation below the most generic
 * CpldEssModelGUIBase aggregates CpldEssbase* objects directly, and should itself
 * be directly relatable to the representation of a data object in an Essbase Cube
 * 
 * CpldEssModelGUILevelAbs.property-related functions begin with <b>level</b>
 */
public abstract class CpldEssModelGUILevelAbs extends CpldEssModelGUIChainAbs {
    // MEMBERS
    private ArrayList<CpldEssbaseLevel> levelBacking = new ArrayList<CpldEssbaseLevel>();
    
    // CONSTRUCTORS
    CpldEssModelGUILevelAbs() {}
    
    // MEDIUMS - SEMANTIC
    /**
     * Adds a passed-in CpldEssbaseLevel to the internal backing container object
     * 
     * @param newBacker The given CpldEssbaseBase BY-REFERENCE which we're adding to the backing 
     * container
     */
    void addBackingObject(CpldEssbaseBase newBacker) {
        // Each class in the chain claims its own backer type and passes everything else to its
        // superclass, so one call can route member, level or chain backers.
        if (newBacker instanceof CpldEssbaseLevel) {
            CpldEssbaseLevel lvlBack = (CpldEssbaseLevel)newBacker;
            // Level backers are kept in insertion order, and the first one added is the one every
            // single-backer read uses.
            levelBacking.add(lvlBack);
        } else {
            /* Given object NOT an instance of CpldEssbaseLevel -- up-stream! */
            super.addBackingObject(newBacker);
        }
    }
    
    // LIGHTS - static container content - level property set
    /**
     * Convenience method for reading the properties of the level backing
     * 
     * @return The properties of the first level backer, or null if there is none
     */
    ArrayList<CpldEssbaseProperty> getLevelProperties() {
        // An empty backing gives null, not an empty list, so callers that pass the result into
        // addAll must ensure a backer exists.
        if (!levelBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            CpldEssbaseLevel currLev = levelBacking.get(0);
            // Only the first backer is read; the properties of later level backers are never
            // merged in.
            return currLev.getProperties();
        } else {
            return null;
        }
    }
    
    /**
     * For bulk alias-table gets
     * 
     * @param aliasTables The alias-table labels which we're actively seeking
     * @return Alias entries of the first level backer; empty if there is none
     * @throws CPException
     */
    ArrayList<CpldEssbaseMemberAlias> generateAliasSetLevelInfo(ArrayList<String> aliasTables) 
            throws CPException {
        // The result is never null; with no backer it is an empty list.
        ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
        if (!levelBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            /* The first backer is used */
            CpldEssbaseLevel currLev = levelBacking.get(0);
            // Only the first level backer is queried; a CPException from it propagates unchanged.
            retVal.addAll(currLev.generateAliasSetInfo(aliasTables));
        }
        return retVal;
    }
    
    /**
     * Convenience method for finding specific indexed-property instances
     * 
     * @param _name The name for which we're searching
     * @return CpldEssbaseProperty for which we're searching
     */
    CpldEssbaseProperty getLevelPropertyByName(String _name) {
        // The lookup returns null both when no backer exists and when the first backer lacks the
        // name; callers cannot tell these cases apart.
        if (!levelBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            CpldEssbaseLevel currLev = levelBacking.get(0);
            return currLev.getPropertyByName(_name);
        } else {
            return null;
        }
    }
    
    /**
     * Convenience method for finding and REPLACING indexed-property instances
     * 
     * @param changedProp The given CpldEssbaseProperty with which we disambiguate the given 
     * alteration
     * @return Boolean value describing whether or not the given property was found and 
     * altered (set true); if not found and altered then the method returns false
     */
    boolean levelPropertyChangeNotification(CpldEssbaseProperty changedProp) {
        // Unlike reads, a change reaches every level backer that has the name, not only the first
        // one.
        boolean notified = false;
        if (!levelBacking.isEmpty()) {
            /* Copy the changed value into every level backer that has the property */
            String modName = changedProp.getName();
            CpldEssbasePropertyValue modVal = changedProp.getValue();
            ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
            
            Iterator<CpldEssbaseLevel> levelIter = levelBacking.iterator();
            while (levelIter.hasNext()) {
                CpldEssbaseLevel currLev = levelIter.next();
                CpldEssbaseProperty currProp = currLev.getPropertyByName(modName);
                if (currProp != null) {
                    // The value and the value list are taken from the incoming property as they
                    // are. The backer is then marked modified so that the save step writes it.
                    currProp.setValue(modVal);
                    currProp.setValueList(modValList);
                    currProp.setModified();
                    // The method returns true if at least one backer matched the name.
                    notified = true;
                }
            }
        }       
        return notified;
    }
    
    /**
     * Convenience method for saving contiguous properties just like all the others.
     * Specifically, this one ONLY concerns the LEVEL-level properties.
     */
    void saveLevelProperties() throws CPException {
        // Every level backer is saved in insertion order, and the first CPException stops the
        // remaining saves.
        if (!levelBacking.isEmpty()) {
            /* ONLY do this is we have backings */
            Iterator<CpldEssbaseLevel> levelIter = levelBacking.iterator();
            while (levelIter.hasNext()) {
                CpldEssbaseLevel currLev = levelIter.next();
                currLev.saveProperties();
            }
        }
    }
    
    /**
     * Collects the distinct id addresses of the level backers
     * 
     * @return ArrayList of CpldIdAddress -- may return 
     * an empty ArrayList but cannot return null
     */
    ArrayList<CpldIdAddress> fetchBackingIdAddresses() throws CPException {
        // Duplicate addresses are removed through contains, which depends on the equality defined
        // by CpldIdAddress; the first-seen order is preserved.
        ArrayList<CpldIdAddress> retVal = new ArrayList<CpldIdAddress>();
        Iterator<CpldEssbaseLevel> levIter = levelBacking.iterator();
        while (levIter.hasNext()) {
            CpldEssbaseLevel currLev = levIter.next();
            CpldIdAddress currIdAddr = currLev.getIdAddress();
            // For example, three backers whose addresses are A, A and B give the list [A, B].
            if (!retVal.contains(currIdAddr)) {
                retVal.add(currIdAddr);
            }
        }
        return retVal;
    }
}
