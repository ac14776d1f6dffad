package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMember;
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
 * CpldEssModelGUIMemberAbs.property-related functions begin with <b>member</b>
 */
public abstract class CpldEssModelGUIMemberAbs extends CpldEssModelGUILevelAbs {
    // MEMBERS
    private ArrayList<CpldEssbaseMember> memBacking = new ArrayList<CpldEssbaseMember>();

    // MEDIUMS - SEMANTIC
    /**
     * Adds a passed-in CpldEssbaseMember to the internal backing container object
     * 
     * @param newBacker The given CpldEssbaseBase BY-REFERENCE which we're adding to the backing 
     * container
     */
    void addBackingObject(CpldEssbaseBase newBacker) {
        // Member backers stop here; level and chain backers are passed up to
        // CpldEssModelGUILevelAbs.
        if (newBacker instanceof CpldEssbaseMember) {
            CpldEssbaseMember memBack = (CpldEssbaseMember)newBacker;
            memBacking.add(memBack);
        } else {
            /* Given object NOT an instance of CpldEssbaseMember -- up-stream! */
            super.addBackingObject(newBacker);
        }
    }
    
    // LIGHTS - static container content - member property set
    /**
     * Convenience method for reading the properties of the member backing
     * 
     * @return The properties of the first member backer, or null if there is none
     */
    ArrayList<CpldEssbaseProperty> getMemberProperties() {
        // With no member backer this returns null rather than an empty list.
        if (!memBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            CpldEssbaseMember currMem = memBacking.get(0);
            return currMem.getProperties();
        } else {
            return null;
        }
    }
    
    /**
     * For a single member -- bulk alias-table gets
     * 
     * @param aliasTables The alias-table labels which we're actively seeking
     * @return Alias entries of the first member backer; empty if there is none
     * @throws CPException
     */
    ArrayList<CpldEssbaseMemberAlias> generateAliasSetMemberInfo(ArrayList<String> aliasTables)
            throws CPException {
        ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
        if (!memBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            CpldEssbaseMember currMem = memBacking.get(0);
            // Only the first member backer supplies aliases, and a CPException from it propagates.
            retVal.addAll(currMem.generateAliasSetInfo(aliasTables));
        }
        return retVal;
    }
    
    /**
     * Convenience method for finding specific indexed-property instances
     * 
     * @param _name The name for which we're searching
     * @return CpldEssbaseProperty for which we're searching
     */
    CpldEssbaseProperty getMemberPropertyByName(String _name) {
        // Null here means either that no backer exists or that the first backer does not have the
        // name.
        if (!memBacking.isEmpty()) {
            /* Only process backings IF we have backings */
            CpldEssbaseMember currMem = memBacking.get(0);
            return currMem.getPropertyByName(_name);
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
    boolean memberPropertyChangeNotification(CpldEssbaseProperty changedProp) {
        // Every member backer holding the name receives the change, and the method returns true
        // once any of them matched.
        boolean notified = false;
        if (!memBacking.isEmpty()) {
            /* Copy the changed value into every member backer that has the property */
            String modName = changedProp.getName();
            CpldEssbasePropertyValue modVal = changedProp.getValue();
            ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
            
            Iterator<CpldEssbaseMember> memIter = memBacking.iterator();
            while (memIter.hasNext()) {
                CpldEssbaseMember currMem = memIter.next();
                CpldEssbaseProperty currProp = currMem.getPropertyByName(modName);
                if (currProp != null) {
                    // The value and the value list are shared from the incoming property, and the
                    // backer is marked modified for the later save.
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
     * Convenience method for saving contiguous properties just like all the others.
     * Specifically, this one ONLY concerns the MEMBER-level properties.
     */
    void saveMemberProperties() throws CPException {
        // Each member backer is saved in insertion order, and the first CPException stops the
        // rest.
        if (!memBacking.isEmpty()) {
            /* ONLY do this is we have backings */
            Iterator<CpldEssbaseMember> memIter = memBacking.iterator();
            while (memIter.hasNext()) {
                CpldEssbaseMember currMem = memIter.next();
                currMem.saveProperties();
            }
        }
    }
    
    /**
     * Basically, for the indicated String representation of a GUID, returns whether or not
     * we have a BACKING MEMBER REPRESENTING the given GUID (NOT whether or not THIS OBJECT
     * represents the given GUID)
     * 
     * @param _idStr The GUID, as a String, for which we're searching
     * @return Boolean result for whether or not we have that backing member
     */
    boolean hasBackingMember(String _idStr) {
        // The search stops at the first backer whose id string equals the argument; a null
        // argument never matches, because the comparison is called on the backer's id.
        if (!memBacking.isEmpty()) {
            /* ONLY do this is we have backings */
            Iterator<CpldEssbaseMember> memIter = memBacking.iterator();
            while (memIter.hasNext()) {
                CpldEssbaseMember currMem = memIter.next();
                String selfId = currMem.getIdAsCplString();
                if (selfId.equals(_idStr)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Collects the distinct id addresses of the member backers
     * 
     * @return ArrayList of CpldIdAddress -- may return 
     * an empty ArrayList but cannot return null
     */
    ArrayList<CpldIdAddress> fetchMemberBackingIdAddresses() throws CPException {
        // This gives distinct addresses in first-seen order; the list is empty when there are no
        // member backers, and never null.
        ArrayList<CpldIdAddress> retVal = new ArrayList<CpldIdAddress>();
        Iterator<CpldEssbaseMember> memIter = memBacking.iterator();
        while (memIter.hasNext()) {
            CpldEssbaseMember currMem = memIter.next();
            CpldIdAddress currId = currMem.getIdAddress();
            if (!retVal.contains(currId)) {
                retVal.add(currId);
            }
        }
        return retVal;
    }
}
