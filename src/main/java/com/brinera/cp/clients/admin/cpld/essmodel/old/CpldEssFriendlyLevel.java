/*
 * Represents one level in the friendly tree and merges the properties of the levels and chains
 * that back it. Property reads, change notifications and saves go through the level and chain
 * helpers of the superclass, and the disambiguation option decides which side is asked first. The
 * backing status depends on whether the hierarchyId and classId properties hold non-empty strings.
 * Model and hierarchy names are read from the parent node, which must be a hierarchy top.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Friendly level object, backed by one or more essbase levels and chains.
 * Properties are resolved from the backing levels and chains.
 */
public class CpldEssFriendlyLevel extends CpldEssFriendlyLevelAbs {
	
	public CpldEssFriendlyLevel(String levName) {
		this.setName(levName);
	}
	
	/**
	 * Returns Model Name
	 * 
	 * @return string (Model Name)
	 */
	@Override
    public String fetchModelName() {
		// The parent must be a CpldEssFriendlyHierTop. Any other parent type, such as a friendly
		// member, makes this cast throw ClassCastException, and a null parent makes the call below
		// throw NullPointerException.
		CpldEssFriendlyBase parentHT = this.getParent();
		CpldEssFriendlyHierTop hierTop = (CpldEssFriendlyHierTop) parentHT;
		return hierTop.fetchModelNameFromHT();	
	}
	
	/**
	 * @return hierarchy name
	 */
	@Override
    public String fetchHierName() {
		CpldEssFriendlyBase parentHT = this.getParent();
		CpldEssFriendlyHierTop hierTop = (CpldEssFriendlyHierTop) parentHT;
		return hierTop.fetchHierNameFromHT();
	}

	@Override
	public ArrayList<CpldEssbaseProperty> getProperties(
			DisambiguationOption disambiguate) {
		HashMap<String, CpldEssbaseProperty> propMap = new HashMap<String, CpldEssbaseProperty>();
		ArrayList<CpldEssbaseProperty> retProps = new ArrayList<CpldEssbaseProperty> ();
		ArrayList<CpldEssbaseProperty> firstProps = new ArrayList<CpldEssbaseProperty>();
		ArrayList<CpldEssbaseProperty> secondProps = new ArrayList<CpldEssbaseProperty>();

		// NONE, MEMBER and LEVEL put level properties first, and CHAIN puts chain properties
		// first. Any other option leaves both lists empty, so an empty list is returned. A null
		// level list is skipped, but the chain list is added without a null check.
		switch(disambiguate) {
		case NONE:
		case MEMBER:
		case LEVEL:
			// Level details win, chain details second.
			if (this.getLevelProperties() != null)
				firstProps.addAll(this.getLevelProperties());
			secondProps.addAll(this.getChainProperties());
			break;
		case CHAIN:
			firstProps.addAll(this.getChainProperties());
			if (this.getLevelProperties() != null)
				secondProps.addAll(this.getLevelProperties());
			break;
		}
		
		Iterator<CpldEssbaseProperty> firstIter = firstProps.iterator();
		while (firstIter.hasNext()) {
			CpldEssbaseProperty currProp = firstIter.next();
			propMap.put(currProp.getName(), currProp);
		}
		
		Iterator<CpldEssbaseProperty> secondIter = secondProps.iterator();
		while (secondIter.hasNext()) {
			// On a name clash the first list wins. For example, if both sides define "name", LEVEL
			// keeps the level's entry and CHAIN keeps the chain's. The result follows HashMap
			// iteration order, not source order.
			CpldEssbaseProperty currProp = secondIter.next();
			// We're using first come first served, drop any duplicates from the second list.
			if (!propMap.containsKey(currProp.getName()))
				propMap.put(currProp.getName(), currProp);
		}
		retProps.addAll(propMap.values());
		return retProps;
	}

	@Override
	public CpldEssbaseProperty getPropertyByName(String _name,
			DisambiguationOption disambiguate) {
		CpldEssbaseProperty retProp  = null;
		// NONE and LEVEL try the level side and fall through to the chain side only when the level
		// lookup returns null. CHAIN goes straight to the chain side. MEMBER matches no case and
		// always yields null.
		switch(disambiguate) {
			case NONE:
			case LEVEL:
				retProp = this.getLevelPropertyByName(_name);
				// falls through to the chain lookup
			case CHAIN:
				if (retProp == null)
					retProp = this.getChainPropertyByName(_name);
				break;
			}
		return retProp;
	}

	@Override
	public boolean propertyChangeNotification(CpldEssbaseProperty changedProp,
			DisambiguationOption disambiguate) {
		boolean notified = false;
		
		// Only LEVEL and CHAIN are handled, so NONE and MEMBER return false without notifying
		// anything. LEVEL offers the change to the chain side only if the level side did not
		// accept it.
		switch(disambiguate) {
			case LEVEL:
				notified = this.levelPropertyChangeNotification(changedProp);
				// falls through to the chain notification
			case CHAIN:
				if (!notified) {
					notified = this.chainPropertyChangeNotification(changedProp);
				}
				break;
		}	
		return notified;
	}
	
	public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo( ArrayList<String> aliasTables) throws CPException {
		return this.generateAliasSetLevelInfo( aliasTables);
	}

	@Override
	public void saveProperties() throws CPException {
		this.saveChainProperties();
		this.saveLevelProperties();
	}
	
	/**
	 * An id is returned only when exactly one backing instance id exists. An empty list gives
	 * null, and so does a list of two ids.
	 */
	public String fetchLeafBackingInstanceId() throws CPException {
		ArrayList<String> strArray = this.fetchBackingInstanceIds();
		String retVal = null;
		if (strArray.isEmpty() == false) {
			if (strArray.size() == 1) {
				retVal = strArray.get(0);
			}
		}
		return retVal;
	}
	

	@Override
	public String fetchCatalogBackingHierarchyID() {		
		// If the lookup returns no property, the next line throws NullPointerException.
		// fetchBackingStatus reports NOT_BACKED for that case without throwing.
		CpldEssbaseProperty idProp = this.getPropertyByName("hierarchyId");
		CpldEssbasePropertyValue idVal = idProp.getValue();
	    String idStr = idVal.getValue();
	    return idStr;	
	}

	@Override
	public String fetchCatalogBackingClassID() {	
		CpldEssbaseProperty idProp = this.getPropertyByName("classId");
	    CpldEssbasePropertyValue idVal = idProp.getValue();
	    String idStr = idVal.getValue();
	    return idStr;	
	}
		
	/**
	 * An absent property, a null value and an empty string all give NOT_BACKED, and anything else
	 * gives AVAILABLE. The UNAVAILABLE default is never returned, because both outer branches
	 * reassign it.
	 */
	protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testPropertyFromBacking(String prop) {
	    
	    CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.UNAVAILABLE;
		CpldEssbaseProperty idProp = this.getPropertyByName(prop);
		
		if(idProp != null) {    
		    CpldEssbasePropertyValue idVal = idProp.getValue();
		    String idStr = idVal.getValue();
		    						
			if(idStr == null) {				
			    retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
			} else if (idStr != null && idStr.equals("")) {
			    retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
			} else {
			    retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.AVAILABLE;
			}
		}
		else {
		    retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.NOT_BACKED;
		}
		
		return retStatus;
	}
	
	protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testHierIDFromBacking() {
	    return testPropertyFromBacking("hierarchyId");
	}	
	
	protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testClassIDFromBacking() {
	    return testPropertyFromBacking("classId");
	}

	@Override
    public CpldEssFriendlyBackingStatus fetchBackingStatus() {
		// Both ids are tested here. The hierarchy top, by contrast, always reports INVALID for
		// class status.
		CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType classStatus = testClassIDFromBacking();
		CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType hierStatus = testHierIDFromBacking();

		return new CpldEssFriendlyBackingStatus(hierStatus, classStatus);
	}
}
