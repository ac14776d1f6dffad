package com.brinera.cp.clients.admin.cpld.essmodel.gui;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBpmaHierarchy;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseChain;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseHierarchy;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Chain behaviour shared by GUI chain nodes. A single GUI chain can be backed by several catalog
 * chains.
 */
public abstract class CpldEssModelGUIChainAbs extends CpldEssModelGUIBase {


    private ArrayList<CpldEssbaseChain> chainBacking = new ArrayList<CpldEssbaseChain>();

    /**
     * This property is hidden and protected from writes unless isAttributable returns true.
     */
    private static String attrProp = "isAttribute";

    /*
     * @method isAttributable
     *   scan the hierarchy and return true or false. If a chain is attributable
     *   (and, by extension, the hier in which it lives) the the isAttr flag
     *   can be in use and so we do not blow it away.
     * @return true or false
     */
    private boolean isAttributable()
    {
        // Returns true for any BPMA hierarchy. Otherwise it needs a multi-chain hierarchy with
        // more than one gen2 child, and a leaf level id of this branch must also appear outside
        // it. With no backing chains, the gen2 id passed on is null.
        CpldEssModelGUIHierTop hierTop = findHierTop();
        if (hierTop == null)
            return false;
        CpldEssbaseHierarchy hierTypeCheck = hierTop.fetchCpldEssbaseHierarchy();
        if (hierTypeCheck instanceof CpldEssbaseBpmaHierarchy)
            return true;
        if (!hierTop.isMultiChain())
            return false;
        ArrayList<CpldEssModelGUIBase> gen2 = hierTop.getChildren();
        // getChildren may be null on a HierTop with no children, and that would throw here.
        if (gen2.size() <= 1)
            return false;
        // We have multiple gen2s, so scan the leaf IDs and if any are the same,
        // that means that the leaf ID may be in use outside of our branch. 
        // That means we are going to force an attributable hierarchy.
        ArrayList<String> thisLeafIds = new ArrayList<String>();
        String thisGen2Id = null;
        if (this.chainBacking.size() > 0)
            thisGen2Id = this.chainBacking.get(0).getGen2Id();
        Iterator<CpldEssbaseChain> chainIter = this.chainBacking.iterator();
        while (chainIter.hasNext()) {
            CpldEssbaseChain currChain = chainIter.next();
            String currId = currChain.getLeafLevelId();
            if (currId != null)
                thisLeafIds.add(currId);
        }
        boolean findIdent = hierTop.findIdenticalIdOutsideBranch(thisGen2Id,
            thisLeafIds);
        return findIdent;
    }

    /*
     * Add a chain backing object. It needs to be a chain. We do not invoke
     * compatibility with the bottomLevel or topLevel, that happens addChild
     * time up in the GUI objects.
     * @method addBackingObject
     * @param newBacker The new object
     * @return none
     */
    void addBackingObject(CpldEssbaseBase newBacker)
    {
        // Backers that are not chains are silently ignored.
        if (newBacker instanceof CpldEssbaseChain) {
           CpldEssbaseChain chainBack = (CpldEssbaseChain)newBacker;
           chainBacking.add(chainBack);
        }
    }
    /*
     * @method getChainProperties
     *   get the chain properties from this chain
     * @return Should be the list of all the chain properties.
     */
    ArrayList<CpldEssbaseProperty> getChainProperties()
    {
        // Only the first backing chain is read, so every backing chain is presented as having its
        // properties.
        if (!chainBacking.isEmpty()) {
            CpldEssbaseChain currChain = chainBacking.get(0);
            ArrayList<String> filter = new ArrayList<String>(1);
            // If the thing is not attributable, we do our best to make sure
            // the isAttribute property does not even appear. If all the
            // attributes are the same across the branch, then the topmost
            // value will be the thing that sticks. If there is some mismatch
            // we will have at least avoided bad behavior.
            if (!isAttributable())
                filter.add(attrProp);
            return currChain.getPropertiesExcept(filter);
        }
        // With no backing chain there are no chain properties.
        return new ArrayList<CpldEssbaseProperty>();
    }

    /*
     * @method getChainPropertyByName
     *   Get one of the more interesting chain properties. We get a pro from 
     *   the first listed chain and make it look like every chain has the same
     *   property. If it is not attributable, we just lie again and return
     *   null if someone asks for the isAttribute property.
     * @param _name The name of the property
     */
    CpldEssbaseProperty getChainPropertyByName(String _name)
    {
        if (!chainBacking.isEmpty()) {
            // isAttribute is reported as absent on non-attributable chains, so it matches what
            // getChainProperties hides.
            if (!isAttributable() && _name.equals(attrProp))
                return null;
            CpldEssbaseChain currChain = chainBacking.get(0);
            return currChain.getPropertyByName(_name);
        }
        return null;
    }


    /*
     * Return all the current chain backing objects
     * @method getChainBacking
     * @return Get all chain backing
     */
    public ArrayList<CpldEssbaseChain> getChainBacking()
    {
        return chainBacking;
    }

   /*
     * @method chainPropertyChangeNotification
     *   We get a chain property that has changed so whack it everywhere. 
     *   We need to lie about isAttributable
     *   Return whether or not the change was applied
     * @return Whether or not the property was applied
     */
    boolean chainPropertyChangeNotification(CpldEssbaseProperty changedProp)
    {
        boolean notified = false;
        if (!chainBacking.isEmpty()) {
            // A change to isAttribute is dropped unless the chain is attributable. Every other
            // property is written to each backing chain that has it.
            if (isAttributable() || !changedProp.getName().equals(attrProp)) {
                String modName = changedProp.getName();
                CpldEssbasePropertyValue modVal = changedProp.getValue();
                ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
                Iterator<CpldEssbaseChain> chainIter = chainBacking.iterator();
                while (chainIter.hasNext()) {
                    CpldEssbaseChain currChain = chainIter.next();
                    CpldEssbaseProperty currProp = currChain.getPropertyByName(modName);
                    if (currProp != null) {
                        // We assume the type does not change!
                        currProp.setValue(modVal);
                        currProp.setValueList(modValList);
                        currProp.setModified();
                        notified = true;
                    }
                }
            }
        }
        return notified;
    }

    /*
     * Save all of the chain-based properties to the back-end. We do not 
     * check for if they were changed.
     * @method saveChainProperties
     * @return none
     */
    void saveChainProperties() throws CPException
    {
        // Every backing chain is saved whether or not it changed. The first CPException stops the
        // loop, so later chains are left unsaved.
        if (!chainBacking.isEmpty()) {
            Iterator<CpldEssbaseChain> chainIter = chainBacking.iterator();
            while (chainIter.hasNext()) {
                CpldEssbaseChain currChain = chainIter.next();
                currChain.saveProperties();
            }
        }
    }
}
