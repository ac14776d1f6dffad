package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the shared behavior of a 'Level' Friendly Outline entry.
 *
 */
public abstract class CpldEssFriendlyLevelAbs extends CpldEssFriendlyChainAbs {

    /**
     * Holds every level backer added, in insertion order; lookups read only the first entry, while
     * change notification and saving visit all of them.
     */
    private ArrayList<cpldEssbaseLevel> levelBacking = new ArrayList<cpldEssbaseLevel>();

    /**
     * Constructor for <code>CpldEssFriendlyLevelAbs</code>.
     */
    CpldEssFriendlyLevelAbs() {
    }

    /**
     * Convert an instance of <code>CpldEssbaseBase</code> to a specifc backing object
     * type and add to an internal backing store.
     *
     * @param newBacker is the object to add to the backing store.
     */
    @Override
    void addBackingObject( CpldEssbaseBase newBacker ) {
        // Check for an instance of the outline-specific backing type.
        if ( newBacker instanceof cpldEssbaseLevel ){
            // Use the outline-specific backing type.
            cpldEssbaseLevel lvlBack = (cpldEssbaseLevel)newBacker;
            // Duplicates are not filtered here; the same backer added twice is saved and notified
            // twice.
            levelBacking.add( lvlBack );
        }
        else {
            // Defer to the superclass.
            super.addBackingObject( newBacker );
        }
    }

    /**
     * Get the associated backing level properties.
     *
     * @return ArrayList<CpldEssbaseProperty> values containing the properties calculated from the backing store, or null when there is no level backing.
     */
    ArrayList<CpldEssbaseProperty> getLevelProperties(){
        // Test if the backing store has entries to parse.
        if ( !levelBacking.isEmpty() ){
            // Fetch the first level backing instance.
            cpldEssbaseLevel currLev = levelBacking.get( 0 );
            // Generate the level properties sourced from the level backing.
            return currLev.getProperties();
        }
        // Callers get null rather than an empty list when no level backer exists, so passing this
        // straight to addAll throws a NullPointerException.
        return null;
    }

    /**
     * Generate the level Alias properties to place into the final CPL execution command.
     *
     * @param aliasTables is a list of alias table names and corresponding alias table ids.
     * @return an ArrayList<CpldEssbaseMemberAlias> containing the alias set sourced from the backing store.
     * @throws CPException when a missing alias table Id is encountered.
     */
    ArrayList<CpldEssbaseMemberAlias> generateAliasSetLevelInfo( ArrayList<String> aliasTables ) throws CPException {
        // Always returns a list, empty when there is no level backer, unlike the null returned by
        // getLevelProperties.
        ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
        // Test if the backing store has entries to parse.
        if ( !levelBacking.isEmpty() ){
            // Fetch the first level backing instance.
            cpldEssbaseLevel currLev = levelBacking.get( 0 );
            // Generate the level alias properties sourced from the level backing.
            retVal.addAll( currLev.generateAliasSetInfo( aliasTables ) );
        }
        return retVal;
    }

    /**
     * Get the associated level property sourced from backing by name.
     *
     * @param _name the name of the property to locate.
     * @return the <code>CpldEssbaseProperty</code> if found or null otherwise.
     */
    CpldEssbaseProperty getLevelPropertyByName( String _name ){
        // Test if the backing store has entries to parse.
        if ( !levelBacking.isEmpty() ){
            // Fetch the first level backing instance.
            cpldEssbaseLevel currLev = levelBacking.get( 0 );
            // Fetch the level property sourced from the level backing.
            return currLev.getPropertyByName( _name );
        }
        // Null means either no level backer exists or the first backer has no property of that
        // name.
        return null;
    }

    /**
     * Notify each <code>cpldProperty</code> matching instance associated with a level instance when a property change has occurred.
     * The change will be applied by property name.
     *
     * @param changedProp the <code>cpldProperty</code> that has been updated by the user.
     * @return a <code>boolean</code> true when the property has been located amongst the level properties and updated.
     */
    boolean levelPropertyChangeNotification( CpldEssbaseProperty changedProp ){
        // Stays false when there is no level backer or no backer holds the named property, which
        // lets a caller fall through to the next source.
        boolean notified = false;
        // Test if the backing store has entries to parse.
        if ( !levelBacking.isEmpty() ){
            // Cache local copies of the selected property to aid in location in the level backing.
            String modName = changedProp.getName();
            // The same value object and value list are handed to every matching backer, so all of
            // them end up sharing these references.
            CpldEssbasePropertyValue modVal = changedProp.getValue();
            ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
            // Iterate over the backing look for the property that matches the changed property.
            Iterator<cpldEssbaseLevel> levelIter = levelBacking.iterator();
            // All backers are updated, not just the first, so one change keeps every level backer
            // in step.
            while ( levelIter.hasNext() ) {
                // Fetch the next instance of the level backing store.
                cpldEssbaseLevel currLev = levelIter.next();
                // Attempt to fetch the associated property.
                CpldEssbaseProperty currProp = currLev.getPropertyByName( modName );
                // Test if the property backing was successfully fetched.
                if ( currProp != null ){
                    // Update the backing store.
                    currProp.setValue( modVal );
                    currProp.setValueList( modValList );
                    // Flag the backing property as modified.
                    currProp.setModified();
                    // Flag the change has been notified.
                    notified = true;
                }
            }
        }
        return notified;
    }

    /**
     * Implementation of <code>saveLevelProperties</code>, Save the level properties that have been modified during the edit session.
     *
     * @throws CPException when a problem emerges during the serialization.
     */
    void saveLevelProperties() throws CPException {
        // Test if the backing store has entries to parse.
        if ( !levelBacking.isEmpty() ){
            // Iterate over every level backing instance.
            Iterator<cpldEssbaseLevel> levelIter = levelBacking.iterator();
            // A CPException from one backer stops the loop, leaving later backers unsaved.
            while ( levelIter.hasNext() ) {
                // Fetch the next instance of the level backing store.
                cpldEssbaseLevel currLev = levelIter.next();
                // Save the property contents back to persistent storage.
                currLev.saveProperties();
            }
        }
    }

    /**
     * Find all unique level backing instance ids.
     *
     * @return ArrayList<String> containing all unique instance ids.
     * @throws CPException when a problem emerges during the level instance id fetch.
     */
    ArrayList<String> fetchBackingInstanceIds() throws CPException {
        // The contains check makes this quadratic in the backer count, which is fine for the small
        // lists held here.
        ArrayList<String> retVal = new ArrayList<String>();
        // Iterate over every level backing instance.
        Iterator<cpldEssbaseLevel> levIter = levelBacking.iterator();
        while ( levIter.hasNext() ) {
            // Fetch the next instance of the level backing store.
            cpldEssbaseLevel currLev = levIter.next();
            // Fetch the level instance id.
            String currId = currLev.fetchLevelInstanceId();
            // Backers sharing an id give a single entry, so the list size counts distinct ids, not
            // backers.
            if ( !retVal.contains( currId ) ){
                retVal.add( currId );
            }
        }

        return retVal;
    }

}
