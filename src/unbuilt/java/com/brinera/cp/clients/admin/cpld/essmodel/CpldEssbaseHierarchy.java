package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A model hierarchy holding its chains; its parent's parent is expected to be the
 * CpldEssbaseModel.
 */
public class CpldEssbaseHierarchy extends CpldEssbaseBase {
	CpldModelHierarchyId hierId;
	ArrayList<CpldEssbaseChain> chains;
	CpldEssModelGUIHierTop modelGUIHier;
	
	/**
	 * This method checks if the hierarchy is regular odl hierarchy or
	 * a BPM Alignment hierarchy. If it is a BPMA hier, then the _obj parameter
	 * is set as the parent object, and a CpldEssbaseBpmaHierarchy object is
	 * returned.
	 * @param _obj
	 * @param pH
	 * @return CpldEssbaseHierarchy
	 */
	@SuppressWarnings("boxing")
	public static CpldEssbaseHierarchy getNewInstance(CpldEssbaseBase _obj, PropertiesHolder pH) {		
		// A null holder, or a missing "isBPMA" value, gives a plain hierarchy.
		if (pH != null ) {
			Boolean isBPMABool = (Boolean)pH.getPropertyValue("isBPMA");
            boolean isBPMA;
            if (isBPMABool != null) {
                isBPMA = isBPMABool;
            } else {
                isBPMA = false;
            }
			if (isBPMA == true) {
				// Unboxing throws NullPointerException if a BPMA holder has no "genCount".
				int genCount = (Integer)pH.getPropertyValue("genCount");
				return new CpldEssbaseBpmaHierarchy(_obj, genCount);
			}
		}	

		return new CpldEssbaseHierarchy(_obj);
	}

	CpldEssbaseHierarchy(CpldEssbaseBase _obj) {
		setParent(_obj);
		chains = new ArrayList<CpldEssbaseChain>();
		modelGUIHier=null;
	}
	
	/**
	 * Sets no parent, so methods that walk to the model would fail on an instance made this way.
	 */
	CpldEssbaseHierarchy(String name) {
		setName(name);
		chains = new ArrayList<CpldEssbaseChain>();
	}

	
	public ArrayList<CpldEssbaseChain> getChains() {
		return chains;
	}

	public void setChains(ArrayList<CpldEssbaseChain> chainList) {
		chains = chainList;
	}

	public void addChain(CpldEssbaseChain chain) {
		chains.add(chain);
	}
	
    /* (non-Javadoc)
     * @see com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase#getNameFromBacking(com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation, com.brinera.cp.clients.admin.cpld.essmodel.CpldStructureAddress)
     */
    @Override
	public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException {
		// The model is looked up from its location in CPL, not from the working model held in
		// Java.
		String cplCmdFn = "$m = 'essmodel'::'GetModelFromLocation'(" + modLoc.toCplString() + ");"+
		"send 'esshier'::'GetNameFromAddr'(" + "$m, " + structAddr.toCplString() + ");";
		return fetchString((((CpldEssbaseModel)getParent().getParent()).getCpldInst()), cplCmdFn);
	}

    @Override
	public String getIdAsCplString() throws CPException {
		return hierId.toCplString();
    }

    /**
     * @see com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase#getId()
     */
    @Override
	public CpldModelComponentId getId() throws CPException{
  	  return hierId;
    }
  
    public void setId(CpldModelHierarchyId _hierId){
		hierId = _hierId;
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseBase#saveProperties()
	 */
	@Override
	public void saveProperties() throws CPException{
		// Component calls go through $workModel, keyed by the parent's id and then this
		// hierarchy's id.
		CpldEssbaseModel mod = (CpldEssbaseModel)getParent().getParent();
		String compType = "hier";
		String procStr = "'esshier'::'SetHierProperty_";
		String compCmd = "'essmodel'::'GetHierarchy'($workModel, "+ getParent().getIdAsCplString() + ", " + getIdAsCplString() + ");";
		saveProperties(mod, compType, procStr, compCmd);
    }
  
    /*
     * Asks CPL for the alias information of this hierarchy for the given alias table ids.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) throws CPException{
  	  //Prepare data for passing for CPL method call
  	  String cplCommand = "$idArray = 'id[]':{};";

  	  // Each id is pasted into the CPL text as it stands, so it must already be valid CPL.
  	  Iterator<String> idIter = aliasTableIds.iterator();
  	  while(idIter.hasNext()){
  		  String currId = idIter.next();
  		  cplCommand += "add item " + currId + " to $idArray;";
  	  }
	  
  	  CpldEssbaseBase modelBase = getParent().getParent();
		CpldEssbaseModel cpldModel = (CpldEssbaseModel) modelBase;
		CpldModelLocation modLoc = cpldModel.getModelLocation();
		cpld cpldInst = cpldModel.getCpldInst();
		
		cplCommand += "$modLoc = " + modLoc.toCplString() + ";";
		cplCommand += "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
		cplCommand += "$currHier = 'essmodel'::'GetHierarchy'($modelTop, " + getParent().getIdAsCplString() + ", " + this.getIdAsCplString() + ");"; 
	  
  	  cplCommand += "send 'essutil'::'HallucinateHierarchyAliasInfo'($idArray, $modelTop, $currHier);";
  	  
  	  //Make CPL callout using static methods
  	  cpld driver = ((CpldEssbaseModel) getParent().getParent()).getCpldInst();
  	  PropertyValue properties = CplNativeInterface.executeValueExpression(driver,cplCommand);

  	  //Property array stays null when CPL returns no value
  	  PropertyValue[] propArray = null;
  	  // A null array is passed through when CPL returns no value; the alias converter must accept
  	  // it.
  	  if(properties.isSet()){
  		  propArray = (PropertyValue[]) properties.getPropertyValue();
  	  }
  	  
  	  //Translate the property values to Java data
  	  ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(cpldInst, modLoc, propArray);
  	  return retVal;
    }
  
	/*
	 * Look through all chains to find if the specified leaf(level) ID lies
	 * outside the branch specified as "excludeBranch". Generation2 names are 
	 * use to identify the branches.
	 * YES: If matching found --> return true
	 * NO: If no matching found --> return false
	 */
	public boolean findIdenticalLeafIdOutsideBranch(String excludeBranch, ArrayList<String> compList){
		
		// Leaf ids are compared ignoring case here, unlike findIdenticalIdOutsideBranch.
		Iterator<CpldEssbaseChain> chainIter = chains.iterator();
		
		//Look through all chains
		while(chainIter.hasNext()){
			CpldEssbaseChain currChain = chainIter.next();
			String gen2Id = currChain.getGen2Id();

			//Skip chains without a generation 2 id
			if(gen2Id == null)
				continue;

			//Dont bother about chains in the same branch
			if(gen2Id.equalsIgnoreCase(excludeBranch))
				continue;
		
			String leafId=currChain.getLeafLevelId();
			
			//Look through list of Ids passed in
			Iterator<String> compIter = compList.iterator();
			while(compIter.hasNext()){
				String currComp = compIter.next();
			
				if(currComp.equalsIgnoreCase(leafId)){
           
					// Returns at the first match, so the result only says whether one exists.
					return true;
				}	
			}
		}
		return false;
	}

	/**
	 * Look through all chains to find if the specified leaf(level) ID or
	 * any other level id lies outside the branch specified as "excludeBranch".
	 * Generation2 names are used to identify the branches.
	 * YES: If matching found --> return true
	 * NO: If no matching found --> return false
	 * @param excludeBranch
	 * @param compList
	 * @return boolean
	 */
	public boolean findIdenticalIdOutsideBranch(String excludeBranch, ArrayList<String> compList){
		
		Iterator<CpldEssbaseChain> chainIter = chains.iterator();
		
		//Look through all chains
		while(chainIter.hasNext()){
			CpldEssbaseChain currChain = chainIter.next();
			String gen2Id = currChain.getGen2Id();
			
			//Skip chains without a generation 2 id
			if(gen2Id == null) 
				continue;

			//Dont bother about chains in the same branch
			if(gen2Id.equalsIgnoreCase(excludeBranch))
				continue;
		
			ArrayList<String> levIds = currChain.getLevelIds();
			
			// So that we can do a find operation later
			HashSet<String> levSet = new HashSet<String>(levIds);
			
			//Look through list of Ids passed in
			Iterator<String> compIter = compList.iterator();
			while(compIter.hasNext()){
				String currComp = compIter.next();

				if(levSet.contains(currComp)){

					return true;
				}	
			}
		}
		return false;
	}

    public void print(){
	    System.out.println("\tcpldEssbaseHierarchy->\tName:"+getName());
			printProperties();
    }

	public CpldEssModelGUIHierTop getModelGUIHier() {
		return modelGUIHier;
	}


	/**
	 * Rebuilds the GUI view each call; getModelGUIHier returns null until this has run.
	 */
	void createFriendlyHier() {
		CpldEssModelGUIHierTop friendlyStruct=CpldEssModelGUIHierTop.createModelGUIHierarchy(this);
		modelGUIHier=friendlyStruct;
	}

}
