package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents the application behavior of a Member Friendly Outline entry.
 *
 */
public class CpldEssFriendlyMember extends CpldEssFriendlyMemberAbs {

    /**
     * Constructor for <code>CpldEssFriendlyMember</code>.
     */
    public CpldEssFriendlyMember( String memName ) {
        // The member name is the only state set here; backing objects are added afterwards through
        // addBackingObject.
        setName( memName );
    }

    /**
     * Get the associated properties sourced from backing and instance data.
     *
     * @param disambiguate is a <code>DisambiguationOption</code> object defining which source takes precedence
     *                     when property names clash.
     * @return <code>ArrayList<CpldEssbaseProperty></code> values containing all properties.
     */
    @Override
    public ArrayList<CpldEssbaseProperty> getProperties( DisambiguationOption disambiguate ){

        // Keyed by property name so that only one property survives per name; the first source to
        // insert a name wins.
        HashMap<String, CpldEssbaseProperty> propMap = new HashMap<String, CpldEssbaseProperty>(  );

        ArrayList<CpldEssbaseProperty> retProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> firstProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> secondProps = new ArrayList<CpldEssbaseProperty>();
        ArrayList<CpldEssbaseProperty> thirdProps = new ArrayList<CpldEssbaseProperty>();

        // Take different action based on disambiguation option.
        switch ( disambiguate ){
            // Retrieve all associated properties.
            case NONE:
            // Retrieve all associated properties, member taking precedence.
            case MEMBER:

                // Member backed properties take priority.
                firstProps.addAll( getMemberProperties() );

                // Flesh out the other property sources.
                secondProps.addAll( getLevelProperties() );
                // getMemberProperties and getLevelProperties return null when their store is
                // empty, and addAll(null) throws a NullPointerException, so this method needs both
                // backers present.
                thirdProps.addAll( getChainProperties() );

                // NONE shares the MEMBER ordering because it falls through into that case with no
                // break.
                break;

            // Retrieve all associated properties, level taking precedence.
            case LEVEL:
                // Level backed properties take priority.
                firstProps.addAll( getLevelProperties() );

                // Flesh out the other property sources.
                secondProps.addAll( getMemberProperties() );
                thirdProps.addAll( getChainProperties() );

                break;

            // Retrieve all associated properties, chain taking precedence.
            case CHAIN:
                // Chain backed properties take priority.
                firstProps.addAll( getChainProperties() );

                // Flesh out the other property sources.
                secondProps.addAll( getMemberProperties() );
                thirdProps.addAll( getLevelProperties() );

                break;
        }

        // Fill in the map to ensure unique names.
        // Firstly, push all properties from the first list into the primary map.
        Iterator<CpldEssbaseProperty> firstIter = firstProps.iterator();
        // Inserting the first list without a clash check means that, within one source, a later
        // duplicate name replaces an earlier one.
        while( firstIter.hasNext() ){
            // Get the next available element.
            CpldEssbaseProperty currProp = firstIter.next();
            // First element does not require name clash check.
            propMap.put( currProp.getName(), currProp );
        }

        // Secondly, push the properties from the second list into the primary map.
        Iterator<CpldEssbaseProperty> secondIter = secondProps.iterator();
        // The lower-precedence lists only fill gaps. For example, with MEMBER giving {a, b} and
        // LEVEL giving {b, c}, the result holds member a, member b and level c.
        while( secondIter.hasNext() ){
            // Get the next available element.
            CpldEssbaseProperty currProp = secondIter.next();
            // Test if the property has already been inserted.
            if ( !propMap.containsKey( currProp.getName() ) ) {
                // Unique property discovered.
                propMap.put( currProp.getName(), currProp );
            }
        }

        // Lastly, push the properties from the third list into the primary map.
        Iterator<CpldEssbaseProperty> thirdIter = thirdProps.iterator();
        while( thirdIter.hasNext() ){
            // Get the next available element.
            CpldEssbaseProperty currProp = thirdIter.next();
            // Test if the property has already been inserted.
            if ( !propMap.containsKey( currProp.getName() ) ) {
                // Unique property discovered.
                propMap.put( currProp.getName(), currProp );
            }
        }

        // Convert to a return ArrayList.
        retProps.addAll( propMap.values() );

        // The order follows HashMap iteration, so callers must not rely on the order of the
        // returned list.
        return retProps;
    }

    /**
     * Get the associated member property by name.
     *
     * @param _name is the name of the property to fetch.
     * @param disambiguate is a <code>DisambiguationOption</code> object defining the first source of property to search.
     * @return the <code>CpldEssbaseProperty</code> determined from the precedence rules or null otherwise.
     */
    @Override
    public CpldEssbaseProperty getPropertyByName( String _name, DisambiguationOption disambiguate ){
        // Null is returned when no source in the searched range has the name.
        CpldEssbaseProperty retProp = null;

        // Take different action based on disambiguation option; each case falls through to the next source.
        switch ( disambiguate ){
            // Deal with ambiguous resolution.
            case NONE:
            // No break on purpose: MEMBER searches member, then level, then chain. LEVEL skips
            // member, and CHAIN searches the chain only.
            case MEMBER:
                // Fetch the member source of properties first.
                retProp = getMemberPropertyByName( _name );

            // This fallback order is fixed no matter which option is chosen; LEVEL never goes back
            // to consult the member source.
            case LEVEL:
                // Fetch the level source of properties.
                if ( retProp == null ) {
                    retProp = getLevelPropertyByName( _name );
                }
            case CHAIN:
                // Fetch the chain source of properties.
                if ( retProp == null ) {
                    retProp = getChainPropertyByName( _name );
                }
        }

        return retProp;
    }

    /**
     * Test for a backing property change on the instance.
     * The disambiguation option supplied defines the source of instance properties that will be searched first.
     *
     * @param changedProp the <code>cpldProperty</code> that has been updated by the user.
     * @param disambiguate is a <code>DisambiguationOption</code> object defining the first source of property to search.
     * @return a <code>boolean</code> true when the property has been located amongst the properties and updated.
     */
    @Override
    public boolean propertyChangeNotification( CpldEssbaseProperty changedProp, DisambiguationOption disambiguate ){
        // Only the first source that holds the property gets the change; the sources after it are
        // left untouched.
        boolean notified = false;

        // Take different action based on disambiguation option; each case falls through to the next source.
        switch ( disambiguate ){
            // Deal with ambiguous resolution.
            case NONE:
            // The fall-through mirrors getPropertyByName, so a change lands on the same source
            // that a lookup with the same option would read.
            case MEMBER:
                // Fetch the first source of properties first.
                notified = memberPropertyChangeNotification( changedProp );

            case LEVEL:
                // Fetch the next source of properties.
                if ( !notified ) {
                    notified = levelPropertyChangeNotification( changedProp );
                }
            case CHAIN:
                // Fetch the next source of properties.
                if ( !notified ) {
                    notified = chainPropertyChangeNotification( changedProp );
                }
        }

        // False means no searched source had the property, so nothing was changed or marked
        // modified.
        return notified;
    }

    /**
     * Generate the member Alias properties to place into the final CPL execution command.
     * The properties are generated from the backing CpldEssbaseMember instance.
     *
     * @param aliasTables is a list of alias table names and corresponding alias table ids.
     * @return an ArrayList<CpldEssbaseMemberAlias> containing the alias set sourced from the backing store.
     * @throws CPException when a missing alias table Id is encountered.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo( ArrayList<String> aliasTables ) throws CPException {
        // Only the member backer contributes aliases; level aliases are not merged in here.
        return generateAliasSetMemberInfo( aliasTables );
    }

    /**
     * Save the properties that have been modified during the edit session, all layers.
     *
     * @throws CPException when a problem emerges during the serialization.
     */
    @Override
    public void saveProperties() throws CPException {
        // Save the chain based properties.
        saveChainProperties();
        // Save the level based properties.
        saveLevelProperties();
        // Save the member based properties.
        saveMemberProperties();
    }

    /**
     * Fetch the backing instance id for the member that the friendly member instance represents.
     *
     * @return "String" based backing instance id, or null when there is not exactly one backing id.
     * @throws CPException when a problem emerges during the member backing instance id fetch.
     */
    public String fetchBackingInstanceId( ) throws CPException {

        // Fetch all the discrete ids from the backing store.
        ArrayList<String> strArray = fetchMemberBackingInstanceIds();

        // Null covers both no member backer and several distinct ids, so callers cannot tell these
        // cases apart.
        String retVal = null;

        // Test the number of backing ids found.
        if ( !strArray.isEmpty() && strArray.size() == 1 ){
            // The size check alone is enough; the isEmpty test is implied by it.
            retVal = strArray.get( 0 );
        }

        return retVal;
    }

    /**
     * Fetch the instance of the backing hierarchy ID from the current backer.
     *
     * @return the hierarchy ID in the format of a "String".
     */
    @Override
    public String fetchCatalogBackingHierarchyID( ) {

        // Fetch the hierarchyId property from the element.
        CpldEssbaseProperty idProp = getPropertyByName( "hierarchyId" );
        // getPropertyByName returns null when no source holds "hierarchyId", which makes this line
        // throw; check fetchBackingStatus first.
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();

        return idStr;
    }

    /**
     * Fetch the instance of the backing class ID from the current backer.
     *
     * @return the class ID in the format of a "String".
     */
    @Override
    public String fetchCatalogBackingClassID( ){

        // Fetch the classId property from the element.
        CpldEssbaseProperty idProp = getPropertyByName( "classId" );
        // The same precondition applies as for "hierarchyId": the "classId" property must exist
        // somewhere in the chain.
        CpldEssbasePropertyValue idVal = idProp.getValue();
        String idStr = idVal.getValue();

        return idStr;
    }

    /**
     * Fetch the instance of the backing OLAP Model Name.
     *
     * @return the OLAP Model Name in the format of a "String".
     */
    @Override
    public String fetchModelName( ) {

        // Fetch the owning hierarchy top.
        CpldEssFriendlyBase parentHT =  getParent();

        // Locate the associated modeler hierarchy.
        // First, test if the immediate parent is the hierarchy element.
        if ( !( parentHT instanceof CpldEssFriendlyHierTop ) ){
            // Otherwise, fetch the grandparent hierarchy.
            parentHT = parentHT.getParent();
        }

        // Cast to the actual type for method resolution.
        CpldEssFriendlyHierTop hierTop = (CpldEssFriendlyHierTop)parentHT;

        // Only the parent and the grandparent are checked; a deeper nesting makes the cast throw
        // ClassCastException, and a null parent throws NullPointerException.
        return  hierTop.fetchModelNameFromHT();
    }

    /**
     * Fetch the instance of the backing Hierarchy Name of the hierarchy that contains the member.
     *
     * @return the Hierarchy Name in the format of a "String".
     */
    @Override
    public String fetchHierName( ) {

        // Fetch the owning hierarchy top.
        CpldEssFriendlyBase parentHT =  getParent();

        // Locate the associated modeler hierarchy.
        // First, test if the immediate parent is the hierarchy element.
        if ( !( parentHT instanceof CpldEssFriendlyHierTop ) ){
            // Otherwise, fetch the grandparent hierarchy.
            parentHT = parentHT.getParent();
        }

        // Cast to the actual type for method resolution.
        CpldEssFriendlyHierTop hierTop = (CpldEssFriendlyHierTop)parentHT;

        // The lookup is the same two-level parent walk as fetchModelName, with the same limits.
        return  hierTop.fetchHierNameFromHT();
    }

    /**
     * Test the presence of the desired id on the backing entry associated with the redirector.
     *
     * @param prop is the property name to test for backing correctness.
     * @return <code>AVAILABLE</code> when the property holds a non-empty value,
     *         <code>NOT_BACKED</code> otherwise.
     */
    protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testPropertyFromBacking( String prop ) {
        // This initial value is always overwritten, so UNAVAILABLE is never returned.
        CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.UNAVAILABLE;

        // Fetch the property from the element.
        CpldEssbaseProperty idProp = getPropertyByName( prop );
        // Test if the property was found.
        if ( idProp != null ){
            // Property found, so attempt to determine backing status.
            CpldEssbasePropertyValue idVal = idProp.getValue();
            // A property with a null value object throws a NullPointerException here instead of
            // being reported as NOT_BACKED.
            String idStr = idVal.getValue();
            // Test if the element is associated with any backing of the specified type.
            if ( idStr == null ){
                // A missing property, a null string and an empty string all count as NOT_BACKED;
                // any other string, including whitespace, counts as AVAILABLE.
                retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
            }
            else if ( idStr != null && idStr.equals( "" ) ){
                retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
            }
            else{
                retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.AVAILABLE;
            }
        }
        else{
            retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
        }

        return retStatus;
    }

    /**
     * Test the presence of the Hierarchy Id on the backing entry associated with the redirector.
     *
     * @return the backing status of the "hierarchyId" property.
     */
    protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testHierIDFromBacking( ){
        // The "hierarchyId" name must match the property name read by
        // fetchCatalogBackingHierarchyID.
        return testPropertyFromBacking( "hierarchyId" );
    }

    /**
     * Test the presence of the Class Id on the backing entry associated with the redirector.
     *
     * @return the backing status of the "classId" property.
     */
    protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testClassIDFromBacking( ){
        return testPropertyFromBacking( "classId" );
    }

    /**
     * Fetch the backing status for the conceptual type that is represented by the redirector element.
     *
     * @return the <code>CpldEssFriendlyBackingStatus</code> representing the hierarchy and class backing states.
     */
    @Override
    public CpldEssFriendlyBackingStatus fetchBackingStatus( ){
        // Determine the backing status of the classId property.
        CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType classStatus = testClassIDFromBacking();
        // Determine the backing status of the hierarchyId property.
        CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType hierStatus = testHierIDFromBacking();
        // Return the distinct backing statuses.
        return new CpldEssFriendlyBackingStatus( hierStatus , classStatus );
    }

}
