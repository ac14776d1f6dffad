package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Root of a friendly tree built over one essbase hierarchy; it has no parent and answers property
 * queries by delegating to the backing hierarchy.
 */
public class CpldEssFriendlyHierTop extends CpldEssFriendlyBase {
	
	// Back pointers
	cpldEssbaseHierarchy hierPtr;
	boolean isDummy;
	
	public CpldEssFriendlyHierTop(String hierName, cpldEssbaseHierarchy _hierPtr) {
		// The top node is named after the hierarchy with "_top" appended, e.g. "Product" becomes
		// "Product_top".
		String hierTopName = hierName + "_top";
		this.setName(hierTopName);
		this.setParent(null);
		this.hierPtr = _hierPtr;
		this.isDummy = false;
	}

	@Override
	void addBackingObject(CpldEssbaseBase newBacker) {
		// No-op, the hierarchy top has no backing objects of its own.
		return;
		
	}
	
	public cpldEssbaseHierarchy fetchCpldEssbaseHierarchy() {
		return this.hierPtr;
	}

	@Override
	public ArrayList<CpldEssbaseProperty> getProperties(
			DisambiguationOption disambiguate) {
		// No property list is provided at the hierarchy top
		return null;
	}

	@Override
	public CpldEssbaseProperty getPropertyByName(String _name,
			DisambiguationOption disambiguate) {
		CpldEssbaseProperty retProp = null;
		retProp = this.hierPtr.getPropertyByName(_name);
		return retProp;
	}

	@Override
	public boolean propertyChangeNotification(CpldEssbaseProperty changedProp,
			DisambiguationOption disambiguate) {
		// A No-op, essbase hierarchy cannot be changed this way.
		return false;
	}

	@Override
	public void saveProperties() throws CPException {
		// No-op, hier properties cannot be saved
		return;
	}
	
	/**
	 * Reads the flag from the first chain only; returns false when there are no chains. Throws if
	 * that chain lacks an "isRecursive" property.
	 */
	public boolean isRecursive() {
		boolean recrVal = false;
		ArrayList<cpldEssbaseChain> chainList = this.hierPtr.getChains();
		if (chainList == null) {
			return recrVal;
		}
		if (chainList.isEmpty())
			return recrVal;
		cpldEssbaseChain chainZero = chainList.get(0);
		CpldEssbaseProperty recrProp = chainZero.getPropertyByName("isRecursive");
		recrVal = recrProp.getValue().getBoolValue();
		return recrVal;
	}
	
	public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo( ArrayList<String> aliasTables) throws CPException {
		return this.hierPtr.generateAliasSetInfo( aliasTables);
	}
	
	/**
	 * True only when the hierarchy has two or more chains; a null chain list counts as
	 * single-chain.
	 */
	protected boolean isMultiChain() {
		ArrayList<cpldEssbaseChain> chainList = this.hierPtr.getChains();
		if (chainList != null) {
			int size = chainList.size();
			if (size > 1)
				return true;
		}
		return false;
	}
	
	/*
	 * Builds the friendly tree for the hierarchy from its chains, levels and members.
	 */
	public static CpldEssFriendlyHierTop createFriendlyHierarchy(cpldEssbaseHierarchy essHier) {
		// Create top structure
		String hierName = essHier.getName();
		CpldEssFriendlyHierTop friendlyStruct = new CpldEssFriendlyHierTop(hierName, essHier);
		// Get chains
		ArrayList<cpldEssbaseChain> chainList = essHier.getChains();
		// Each chain is grafted under the top node. mmChainType selects the mode: 1 is levels
		// only, 2 is members only, 3 is members switching to levels at mmInflection, and 0 is the
		// system-generated special case. Any other value adds nothing for that chain.
		Iterator<cpldEssbaseChain> chainIter = chainList.iterator();
		while (chainIter.hasNext()) {
			cpldEssbaseChain currChain = chainIter.next();
			CpldEssbaseProperty typeProp = currChain.getPropertyByName("mmChainType");
			CpldEssbaseProperty inflectProp = currChain.getPropertyByName("mmInflection");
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
			CpldEssFriendlyBase currParent = friendlyStruct;
			ArrayList<cpldEssbaseLevel> currLevels = currChain.getLevels();
			// Special-case chains are handled here and never reach the level/member loop below;
			// the continue at the end skips it.
			if(specialCase) {
				if (currLevels.size() > 0) {
					cpldEssbaseLevel firstLevel = currLevels.get(0);
					CpldEssbaseProperty sysGenProp = firstLevel.getPropertyByName("systemGeneratedLvlType");
					int sysGenType = 0;	// Constant, not a system generated level
					if (sysGenProp != null)
						sysGenType = sysGenProp.getValue().getIntValue();
					// Type 1 hangs every member of the first level directly under the top, then
					// abandons all later chains.
					if (sysGenType == 1) {
						ArrayList<cpldEssbaseMember> currMems = firstLevel.getMembers();
						Iterator<cpldEssbaseMember> memIter = currMems.iterator();
						while (memIter.hasNext()) {
							cpldEssbaseMember currMember = memIter.next();
							String memName = currMember.getName();
							// Assume that the system-generated member is not a duplicate
							CpldEssFriendlyMember newMember = new CpldEssFriendlyMember(memName);
							newMember.addBackingObject(currMember);
							newMember.addBackingObject(firstLevel);
							newMember.addBackingObject(currChain);
							newMember.setParent(currParent);
							currParent.addChild(newMember);
						}
						// Stop processing the remaining chains
						break;
					} else if (sysGenType == 2 ) {
						// Create structures and relations for existing members.
						ArrayList<cpldEssbaseMember> firstMems = firstLevel.getMembers();
						Iterator<cpldEssbaseMember> firstMemIter = firstMems.iterator();
						while (firstMemIter.hasNext()) {
							cpldEssbaseMember currMember =  firstMemIter.next();
							String memName = currMember.getName();
							// Create new member
							CpldEssFriendlyMember newMember = new CpldEssFriendlyMember(memName);
							newMember.addBackingObject(currMember);
							newMember.addBackingObject(firstLevel);
							newMember.addBackingObject(currChain);
							newMember.setParent(currParent);
							// Insert into parent tree
							currParent.addChild(newMember);
						}
						// Iterate across remaining levels
						ArrayList<CpldEssFriendlyBase> possParentArray = currParent.getChildren(); //potential parent array
						// The first level was already handled above, so its iterator entry is
						// consumed before the loop.
						Iterator<cpldEssbaseLevel> levIterSkipFirst = currLevels.iterator();
						// Ignore first level
						levIterSkipFirst.next();
						while (levIterSkipFirst.hasNext()) {
							cpldEssbaseLevel currLevel = levIterSkipFirst.next();
							// Create array to hold parents for next level loop
							ArrayList<CpldEssFriendlyBase> currGenArray = new ArrayList<CpldEssFriendlyBase>();
							ArrayList<cpldEssbaseMember> currMems = currLevel.getMembers();
							Iterator<cpldEssbaseMember> memIter =  currMems.iterator();
							while (memIter.hasNext()) {
								// Resolve parent from pointer in members parentMemberId property.
								cpldEssbaseMember currMem = memIter.next();
								// Throws if a member lacks "parentMemberId". A member whose parent
								// is not among the previous level's members is silently dropped,
								// and so are its descendants.
								String parentInstId = currMem.getPropertyByName("parentMemberId").getValue().getStringValue();
								CpldEssFriendlyBase memParent = null;
								// Iterate through possibility array to find parent
								Iterator<CpldEssFriendlyBase> parentIter = possParentArray.iterator(); 
								while (parentIter.hasNext()) {
									CpldEssFriendlyBase currFriend = parentIter.next();
									if (!(currFriend instanceof CpldEssFriendlyMember))
										continue;
									CpldEssFriendlyMember currFrMem = (CpldEssFriendlyMember) currFriend;
									if (currFrMem.hasBackingMember(parentInstId)) {
										memParent = currFriend;
										break;
									}
								}
								if (memParent != null) {
									String memName = currMem.getName();
									CpldEssFriendlyMember newMem = new CpldEssFriendlyMember(memName);
									newMem.addBackingObject(currMem);
									newMem.addBackingObject(currLevel);
									newMem.addBackingObject(currChain);
									newMem.setParent(memParent);
									// Insert into parent tree
									memParent.addChild(newMem);
									// Add new friendly member to parent array for next level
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
			Iterator<cpldEssbaseLevel> levIter = currLevels.iterator();
			// One-based position of the current level in the chain, compared against mmInflection.
			int currChainIndex = 1;
			while(levIter.hasNext()) {
				// Do we need to switch from member to level processing of this chain?
				if ((mixMatchCase) && (mmInflection == currChainIndex)) {
					memberCase = false;
					levelCase = true;
					mixMatchCase = false;
				}
				// Parse items
				cpldEssbaseLevel currLevel = levIter.next();
				if (levelCase) {
					// Search current parent for children with identical backing level members
					CpldEssFriendlyBase containedObj = currParent.containsChild(currLevel);
					if (containedObj != null) {
						// Assign backing object, test for member case
						containedObj.addBackingObject(currLevel);
						containedObj.addBackingObject(currChain);
						currParent = containedObj;
					} else {	// Create new level, assign to current level, test for member
						String levName = currLevel.getName();
						CpldEssFriendlyLevel newLev = new CpldEssFriendlyLevel(levName);
						newLev.addBackingObject(currLevel);
						newLev.addBackingObject(currChain);
						newLev.setParent(currParent);
						currParent.addChild(newLev);
						currParent = newLev;	// reassign current level
					}	
					// drop through to member processing
				} 
				// In the level case this still runs after the level node is made, so members nest
				// under their level.
				if (memberCase) {
					ArrayList<cpldEssbaseMember> currMems = currLevel.getMembers();
					int currMemsSize = currMems.size();
					// With zero or several members, all of them are added as leaves under the
					// current parent, and the chain stops at this level.
					if ( currMemsSize != 1) {
						
						// Create each member and add as child, with current level as parent
						Iterator<cpldEssbaseMember> memIter = currMems.iterator();
						while (memIter.hasNext()) {
							cpldEssbaseMember currMember = memIter.next();
							String memName = currMember.getName();
							// Create new member
							CpldEssFriendlyMember newMember = new CpldEssFriendlyMember(memName);
							newMember.addBackingObject(currMember);
							newMember.addBackingObject(currLevel);
							newMember.addBackingObject(currChain);
							newMember.setParent(currParent);
							// Insert into parent's child list
							currParent.addChild(newMember);
						}
						break;
					} else {
						// Test friendly children for overlap
						cpldEssbaseMember currMember = currMems.get(0);
						// Search current parent for children with identical backing objects
						CpldEssFriendlyBase containedObj = currParent.containsChild(currMember);
						if (containedObj != null) {
							// Assign backing object
							containedObj.addBackingObject(currMember);
							containedObj.addBackingObject(currLevel);
							containedObj.addBackingObject(currChain);
							currParent = containedObj;	
						} else {	// Create new member and make it the current parent
							String memName = currMember.getName();
							CpldEssFriendlyMember newMember = new CpldEssFriendlyMember(memName);
							newMember.addBackingObject(currMember);
							newMember.addBackingObject(currLevel);
							newMember.addBackingObject(currChain);
							newMember.setParent(currParent);
							currParent.addChild(newMember);
							currParent = newMember;
						}
					}
				}
				currChainIndex++;
			}
		}
		// Must run after the tree is built; throws if the hierarchy lacks
		// "systemGeneratedHierType".
		friendlyStruct.setIsDummy();
		return friendlyStruct;
	}
	
	public boolean isDummyHier() {
		return this.isDummy;
	}
	
	/**
	 * Only a systemGeneratedHierType of 1 marks the hierarchy as a dummy.
	 */
	protected void setIsDummy() {
		boolean newDummy = false;
		CpldEssbaseProperty genProp = this.hierPtr.getPropertyByName("systemGeneratedHierType");
		CpldEssbasePropertyValue genVal = genProp.getValue();
		int genType = genVal.getIntValue();
		if (genType == 1)
			newDummy = true;
		this.isDummy = newDummy;
	}
	
	protected String getHierIDFromBacking() {
		CpldEssbaseProperty idProp = this.hierPtr.getPropertyByName("hierarchyId");
		CpldEssbasePropertyValue idVal = idProp.getValue();
		String idStr = idVal.getValue();
		return idStr;
	}
	
	/**
	 * UNAVAILABLE only when there is no backing hierarchy, NOT_BACKED when the id property is
	 * missing, null or empty, and AVAILABLE otherwise.
	 */
	protected CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType testHierIDFromBacking() {
		
		CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType retStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.UNAVAILABLE;
		
		if (this.hierPtr != null) {
			CpldEssbaseProperty idProp = this.hierPtr.getPropertyByName("hierarchyId");
			
			if (idProp != null) {
				CpldEssbasePropertyValue idVal = idProp.getValue();
				String idStr = idVal.getValue();
										
				if (idStr == null) {				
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
		}
		
		return retStatus;
	}

	protected boolean findIdenticalLeafIdOutsideBranch(String excludeBranch, ArrayList<String> compList) {
		return this.hierPtr.findIdenticalLeafIdOutsideBranch(excludeBranch, compList);
	}

	protected boolean findIdenticalIdOutsideBranch(String excludeBranch, ArrayList<String> compList) {
		return this.hierPtr.findIdenticalIdOutsideBranch(excludeBranch, compList);
	}
	
	@Override
	public String fetchCatalogBackingHierarchyID() {				
		// Dummy hierarchies have no catalog id, so their name serves as the id instead.
		if (!isDummyHier()) {
			return this.getHierIDFromBacking();
		} else {	
			return fetchHierName();	
		}
	}
	
	@Override
    public String fetchCatalogBackingClassID() {
		assert(false);
	    return null;
	}
	
	protected String fetchModelNameFromHT() {
		// hierarchy -> dimension -> model
		CpldEssbaseBase cube = this.hierPtr.getParent().getParent();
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
	@Override
    public String fetchModelName() {
		String pName = fetchModelNameFromHT();
    	return pName;
	}
 
	/**
	 * @return hierarchy name
	 */
	@Override
    public String fetchHierName() {
		String pName = null;
		
		pName = fetchHierNameFromHT();
	    
	    return pName;
	}
	
	/**
	 * classStatus Returns invalid 
	 * Returns backing status for only hierarchy
	 * 
	 * @return CpldEssFriendlyBackingStatus
	 */
	@Override
    public CpldEssFriendlyBackingStatus fetchBackingStatus() {
	    
	    // The class status is always INVALID at the top, since a hierarchy has no class id.
	    CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType classStatus = CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.INVALID;
	    CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType hierStatus = testHierIDFromBacking();
	    
	    return new CpldEssFriendlyBackingStatus(hierStatus, classStatus);
	}
	
	/**
	 * Searches model for dimension for hierarchy object with the provided HierarchyId 
	 * 
	 * @param theModel (model for search in)
	 * @param hierId (id for hierarchy to find)
	 * @return null if no hierarchy matches provided Id, else corresponding CpldEssFriendlyHierTop object
	 */
	public static CpldEssFriendlyHierTop findFriendlyHierTop(CpldEssbaseModel theModel, String hierId) {
		
		if  (theModel == null) {
			return null;
		}
		
		if  (hierId == null) {
			return null;
		}
		
		ArrayList<cpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
		
		Iterator<cpldEssbaseDimension> dimIter = dims.iterator();
		
		while  (dimIter.hasNext()) {
			cpldEssbaseDimension currDim = dimIter.next();
			ArrayList<cpldEssbaseHierarchy> hiers = currDim.getHierarchies();
			
			Iterator<cpldEssbaseHierarchy> hierIter = hiers.iterator();
			
			while  (hierIter.hasNext()) {
				cpldEssbaseHierarchy currHier = hierIter.next();
				CpldEssFriendlyHierTop currFH = currHier.getFriendlyHier();
				CpldEssFriendlyBackingStatus currStatus = currFH.fetchBackingStatus();
				
				// Only hierarchies with an AVAILABLE id are compared, which keeps dummy
				// hierarchies (whose id is their name) out of id matches.
				if (currStatus.getHierStatus() == CpldEssFriendlyBackingStatus.CpldEssFriendlyBackingStatusType.AVAILABLE) {
					String currId = currFH.fetchCatalogBackingHierarchyID();
					
					if  (currId.equals(hierId)) {
						return currFH;
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Recursive Search - provide a hierarchy top and return a level or member whose id matches the passed id
	 * 
	 * @param theFH (hierarchy object to start searching in)
	 * @param classId (class id to search for)
	 * @return null if no level or member matches provided Id, else corresponding object
	 */
	public static CpldEssFriendlyBase findFriendlyLevOrMem(CpldEssFriendlyHierTop theFH, String classId) {
		
		if  (theFH == null) {
			return null;
		}
		
		if  (classId == null) {
			return null;
		}
		
		ArrayList<CpldEssFriendlyBase> kids = theFH.getChildren();
		
		if (kids == null) {
			return null;
		}
		
		Iterator<CpldEssFriendlyBase> kidIter = kids.iterator();
		
		while  (kidIter.hasNext()) {
			CpldEssFriendlyBase currBase = kidIter.next();
			CpldEssFriendlyBase answer = CpldEssFriendlyBase.findFriendlyLevOrMem(currBase, classId);
			
			if (answer != null) return answer;
		}
		
		return null;
	}
	
	
	/**
	 * Wrapper to findFriendlyLevOrMem and findFriendlyHierTop.  Searches model for the hierarchy, 
	 * then searches hierarchy for level or member, based on provided hier AND class Ids.  
	 * 
	 * 
	 * @param theModel
	 * @param hierId
	 * @param classId
	 * @return the matching friendly object, or null
	 * 
	 * if hierId == null then class Id is searched across all hierarchies
	 * if classId == null then hierId is checked and matching hierarchy returned
	 * if hierId & classId == null then null is returned
	 */
	public static CpldEssFriendlyBase findFriendlyObject(CpldEssbaseModel theModel, String hierId, String classId) {
		
		if  (theModel == null) {
			return null;
		}
		
		// With no hierId, the first match across all hierarchies in dimension order wins.
		if  (hierId == null) {
			
			if (classId == null) {	
				return null;
			} else {
				
				ArrayList<cpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
				
				Iterator<cpldEssbaseDimension> dimIter = dims.iterator();
				
				while  (dimIter.hasNext()) {
					cpldEssbaseDimension currDim = dimIter.next();
					ArrayList<cpldEssbaseHierarchy> hiers = currDim.getHierarchies();
					
					Iterator<cpldEssbaseHierarchy> hierIter = hiers.iterator();
						
					while  (hierIter.hasNext()) {
						cpldEssbaseHierarchy currHier = hierIter.next();
						CpldEssFriendlyHierTop currFH = currHier.getFriendlyHier();
						CpldEssFriendlyBase currBase = findFriendlyLevOrMem(currFH, classId);
						
						if (currBase != null) return currBase;
					}	
				}
				
				return null;
			}
		} else {
			CpldEssFriendlyHierTop currFH = findFriendlyHierTop(theModel, hierId);
			
			if (currFH == null) {
				return null;
			} else {
				if (classId == null) {
					return currFH;
				} else {
					CpldEssFriendlyBase currBase = findFriendlyLevOrMem(currFH, classId);
					return currBase;
				}
			}
		}
	}
	
	
	/*
	 * Finds friendly Object based on a dummy hierarchy property name.  
	 */
	public static CpldEssFriendlyHierTop findFriendlyObjectFromDummyName(CpldEssbaseModel theModel, String dummyName) {
		
		if  (theModel == null) {
			return null;
		}
		ArrayList<cpldEssbaseDimension> dims = theModel.getEssbaseDimensions();
		
		Iterator<cpldEssbaseDimension> dimIter = dims.iterator();
		
		while  (dimIter.hasNext()) {
			cpldEssbaseDimension currDim = dimIter.next();
			ArrayList<cpldEssbaseHierarchy> hiers = currDim.getHierarchies();
			
			Iterator<cpldEssbaseHierarchy> hierIter = hiers.iterator();
				
			while  (hierIter.hasNext()) {
				cpldEssbaseHierarchy currHier = hierIter.next();
				CpldEssFriendlyHierTop currFH = currHier.getFriendlyHier();
				if (currFH.isDummyHier()) {
					// Looks up "hierarchy" through the backing hierarchy and compares its value
					// with dummyName; throws if a dummy hierarchy lacks that property.
					CpldEssbaseProperty hierHolder = currFH.getPropertyByName("hierarchy");
					CpldEssbasePropertyValue hierVal = hierHolder.getValue();
					String currName = hierVal.getValue();
					if (currName.equals(dummyName))
						return currFH;
				}
			}	
		}
		return null;
	}
	
}
