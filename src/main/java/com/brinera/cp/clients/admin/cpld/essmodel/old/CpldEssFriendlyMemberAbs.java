package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the shared behavior of a 'Member' Friendly Outline entry.
 *
 */
public abstract class CpldEssFriendlyMemberAbs extends CpldEssFriendlyLevelAbs {

    /**
     * Member backers are stored separately from the level and chain backers; addBackingObject
     * sends each object to the most specific store that matches its type.
     */
    private ArrayList<cpldEssbaseMember> memBacking = new ArrayList<cpldEssbaseMember>();

    /**
     * Convert an instance of <code>CpldEssbaseBase</code> to a specifc backing object
     * type and add to an internal backing store.
     *
     * @param newBacker is the object to add to the backing store.
     */
    @Override
    void addBackingObject( CpldEssbaseBase newBacker ) {
        // Check for an instance of the outline-specific backing type.
        if ( newBacker instanceof cpldEssbaseMember ){
            // Use the outline-specific backing type.
            cpldEssbaseMember memBack = (cpldEssbaseMember)newBacker;
            // A member backer is caught here and never reaches the level or chain stores.
            memBacking.add( memBack );
        }
        else {
            // Defer to the superclass.
            super.addBackingObject( newBacker );
        }
    }

    /**
     * Get the associated backing member properties.
     *
     * @return ArrayList<CpldEssbaseProperty> values containing the properties calculated from the backing store, or null when there is no member backing.
     */
    ArrayList<CpldEssbaseProperty> getMemberProperties(){
        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Fetch the first member backing instance.
            cpldEssbaseMember currMem = memBacking.get( 0 );
            // Generate the member properties sourced from the member backing.
            return currMem.getProperties();
        }
        // Returns null, not an empty list, when there is no member backer; this matters to any
        // caller that passes the result to addAll.
        return null;
    }

    /**
     * Generate the Member Alias properties to place into the final CPL execution command.
     *
     * @param aliasTables is a list of alias table names and corresponding alias table ids.
     * @return an ArrayList<CpldEssbaseMemberAlias> containing the alias set sourced from the backing store.
     * @throws CPException when a missing alias table Id is encountered.
     */
    ArrayList<CpldEssbaseMemberAlias> generateAliasSetMemberInfo( ArrayList<String> aliasTables ) throws CPException {
        // An empty list is returned when there is no member backer; only the first backer supplies
        // aliases.
        ArrayList<CpldEssbaseMemberAlias> retVal = new ArrayList<CpldEssbaseMemberAlias>();
        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Fetch the first member backing instance.
            cpldEssbaseMember currMem = memBacking.get( 0 );
            // Generate the member alias properties sourced from the member backing.
            retVal.addAll( currMem.generateAliasSetInfo( aliasTables ) );
        }
        return retVal;
    }

    /**
     * Get the associated member property sourced from backing by name.
     *
     * @param _name the name of the property to locate.
     * @return the <code>CpldEssbaseProperty</code> if found or null otherwise.
     */
    CpldEssbaseProperty getMemberPropertyByName( String _name ){
        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Fetch the first member backing instance.
            cpldEssbaseMember currMem = memBacking.get( 0 );
            // Fetch the member property sourced from the member backing.
            return currMem.getPropertyByName( _name );
        }
        return null;
    }

    /**
     * Notify each <code>cpldProperty</code> matching instance associated with a member instance when a property change has occurred.
     * The change will be applied by property name.
     *
     * @param changedProp the <code>cpldProperty</code> that has been updated by the user.
     * @return a <code>boolean</code> true when the property has been located amongst the member properties and updated.
     */
    boolean memberPropertyChangeNotification( CpldEssbaseProperty changedProp ){
       // Stays false when no member backer has the named property, which lets
       // propertyChangeNotification move on to the level source.
       boolean notified = false;
        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Cache local copies of the selected property to aid in location in the member backing.
            String modName = changedProp.getName();
            CpldEssbasePropertyValue modVal = changedProp.getValue();
            ArrayList<CpldEssbasePropertyValue> modValList = changedProp.getValueList();
            // Iterate over the backing look for the property that matches the changed property.
            Iterator<cpldEssbaseMember> memIter = memBacking.iterator();
            while ( memIter.hasNext() ) {
                // Fetch the next instance of the member backing store.
                cpldEssbaseMember currMem = memIter.next();
                // Attempt to fetch the associated property.
                CpldEssbaseProperty currProp = currMem.getPropertyByName( modName );
                // Test if the property backing was successfully fetched.
                if ( currProp != null ){
                    // Update the backing store.
                    currProp.setValue( modVal );
                    // Every matching member backer shares the same value object and list
                    // references.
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
     * Implementation of <code>saveMemberProperties</code>, Save the member properties that have been modified during the edit session.
     *
     * @throws CPException when a problem emerges during the serialization.
     */
    void saveMemberProperties() throws CPException {
        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Iterate over every member backing instance.
            Iterator<cpldEssbaseMember> memIter = memBacking.iterator();
            // Saving stops at the first backer that throws, so the backers after it stay unsaved.
            while ( memIter.hasNext() ) {
                // Fetch the next instance of the member backing store.
                cpldEssbaseMember currMem = memIter.next();
                // Save the property contents back to persistent storage.
                currMem.saveProperties();
            }
        }
    }

    /**
     * Test for the presence of a specific member instance id on the internal backing store.
     *
     * @param _idStr the member id to look for.
     * @return a <code>boolean</code> true when the backing store has the matching id.
     */
    boolean  hasBackingMember( String _idStr ){
        boolean retVal = false;

        // Test if the backing store has entries to parse.
        if ( !memBacking.isEmpty() ){
            // Iterate over the backing look for the member that matches the test id.
            Iterator<cpldEssbaseMember> memIter = memBacking.iterator();
            while ( memIter.hasNext() ) {
                // Fetch the next instance of the member backing store.
                cpldEssbaseMember currMem = memIter.next();
                String selfId = currMem.getIdStr();
                // The call is made on the stored id, so a backer with a null id throws here, while
                // a null argument just fails to match.
                if ( selfId.equals( _idStr ) ){
                    // Test instance found in the backing store.
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Find all unique member backing instance ids.
     *
     * @return ArrayList<String> containing all unique instance ids.
     * @throws CPException when a problem emerges during the member instance id fetch.
     */
    ArrayList<String> fetchMemberBackingInstanceIds() throws CPException {
        ArrayList<String> retVal = new ArrayList<String>();
        // Iterate over every member backing instance.
        Iterator<cpldEssbaseMember> memIter = memBacking.iterator();
        while ( memIter.hasNext() ) {
            // Fetch the next instance of the member backing store.
            cpldEssbaseMember currMem = memIter.next();
            // Fetch the member instance id.
            String currId = currMem.fetchMemberInstanceId();
            // Removing duplicates here is what lets fetchBackingInstanceId treat several backers
            // with one id as a single member.
            if ( !retVal.contains( currId ) ){
                retVal.add( currId );
            }
        }

        return retVal;
    }

}
