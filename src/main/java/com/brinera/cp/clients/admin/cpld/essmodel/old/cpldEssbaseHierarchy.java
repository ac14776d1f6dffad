/*
 * Models a hierarchy under a dimension, holding its chains and an optional friendly structure.
 * getNewInstance picks the BPMA or plain type from a property holder. Properties are saved through
 * a 'Get hierarchy' command. Alias info is fetched by running a script built from the given alias
 * table names and converting the returned values. Two search helpers skip chains whose first-level
 * id matches a branch id, then report whether any given id appears among the remaining chains'
 * leaf ids or level ids.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class cpldEssbaseHierarchy extends CpldEssbaseBase {
	ArrayList<cpldEssbaseChain> chains;
	
	/**
	 * Stays null until createFriendlyHier runs; the name constructor leaves it at Java's default
	 * null.
	 */
	CpldEssFriendlyHierTop friendlyHier;
	
	/**
	 * A null holder, or an isBPMA value that is missing or false, gives a plain hierarchy. When
	 * isBPMA is true, genCount is read from the holder as an Integer.
	 */
	public static cpldEssbaseHierarchy getNewInstance(CpldEssbaseBase _obj,PropertiesHolder pH) {
		boolean isBPMA;
		if(pH != null){
			Boolean isBPMABool = (Boolean)pH.getPropertyValue("isBPMA");
			isBPMA = isBPMABool != null ? isBPMABool.booleanValue() : false;
			if(isBPMA) {
				// Get the generation count and return the appropriate object
				int genCount = ((Integer)pH.getPropertyValue("genCount")).intValue();
				return new cpldEssbaseBpmaHierarchy(_obj, genCount);
			}
		}
		return new cpldEssbaseHierarchy(_obj);
	}
	
	cpldEssbaseHierarchy(CpldEssbaseBase _obj) {
		setParent(_obj);
		chains= new ArrayList<cpldEssbaseChain>();
		friendlyHier = null;
	}
	cpldEssbaseHierarchy(String str) {
		this.setName(str);
		chains= new ArrayList<cpldEssbaseChain>();
	}
	 public ArrayList<cpldEssbaseChain> getChains() {
		 return chains;
	 }
	 public void setChains(ArrayList<cpldEssbaseChain> lst) {
		 chains = lst;
	 }
	 public void addChain(cpldEssbaseChain tbl) {
		 chains.add(tbl);
	 }
	 
	 
	@Override
	public void saveProperties() throws CPException {

		String cplCmdFn = "ess::'Get hierarchy'(" + CpldUtil.STR(getParent().getParent().getName()) + ", "
		+ CpldUtil.STR(getParent().getName()) + ", " + CpldUtil.STR(getName()) + ");";
		
			
		updProperties(((CpldEssbaseModel) getParent().getParent()).getCpldInst(), cplCmdFn);
		
	}
	 
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTables) throws CPException {
    		// Declares $nameArray, adds each table name as a raw double-quoted item without
    		// CpldUtil.STR, then sends the command with the array and the model, dimension and
    		// hierarchy names. For example, ["Default","Long"] produces two add item statements,
    		// and an empty list leaves the array empty.
    		String cplCommand = "$nameArray = 'string[]':{};";
    		Iterator<String> strIter = aliasTables.iterator();
    		while(strIter.hasNext()) {
    			String currStr = strIter.next();
    			cplCommand += "add item \"" + currStr + "\" to $nameArray;";
    		}
    		cplCommand += "send 'ess'::'Hallucinate Hierarchy Alias Info' ($nameArray, " +
    				CpldUtil.STR(getParent().getParent().getName()) +
    				", " + CpldUtil.STR(getParent().getName()) + ", " + CpldUtil.STR(this.getName()) + ");";
    		cpld driver = ((CpldEssbaseModel) getParent().getParent()).getCpldInst();
    		PropertyValue properties = CplNativeInterface.executeValueExpression(driver, cplCommand);
    		PropertyValue[] propArray = null;
    		// When the returned value is not set, propArray stays null and null is passed to
    		// getMemberAliasArrayFromProps.
    		if(properties.isSet()) {
    			propArray = (PropertyValue[]) properties.getPropertyValue();
    		}
    		ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(propArray);
    		return retVal;
    }
    
    
    /**
     * For each chain whose first-level id exists and does not equal excludeBranch (ignoring case),
     * compares its leaf id to each entry ignoring case and returns true on the first match. For
     * example, with chains of gen2 ids A and B and excludeBranch "a", only B's chain is checked. A
     * null leaf id never matches.
     */
    protected boolean findIdenticalLeafIdOutsideBranch(String excludeBranch, ArrayList<String> compList) {
    		Iterator<cpldEssbaseChain> chainIter = chains.iterator();
    		while(chainIter.hasNext()) {
    			cpldEssbaseChain currChain = chainIter.next();
    			String gen2Id = currChain.getGen2Id();
    			if(gen2Id == null || gen2Id.equalsIgnoreCase(excludeBranch)) {
    				continue;
    			}
    			String leafId = currChain.getLeafLevelId();
    			Iterator<String> compIter = compList.iterator();
    			while(compIter.hasNext()) {
    				String currComp = compIter.next();
    				if(currComp.equalsIgnoreCase(leafId)) {
    					return true;
    				}
    			}
    		}
    		return false;
    }
    
    /**
     * Follows the same branch skipping, but tests every level id through a HashSet. That test is
     * case-sensitive, unlike the leaf search, though the excludeBranch comparison still ignores
     * case.
     */
    protected boolean findIdenticalIdOutsideBranch(String excludeBranch, ArrayList<String> compList) {
		Iterator<cpldEssbaseChain> chainIter = chains.iterator();
		while(chainIter.hasNext()) {
			cpldEssbaseChain currChain = chainIter.next();
			String gen2Id = currChain.getGen2Id();
			if(gen2Id == null) {
				continue;
			}
			if(gen2Id.equalsIgnoreCase(excludeBranch)) {
				continue;
			}
			
			ArrayList<String> levIds = currChain.getLevelIds();
			HashSet<String> levSet = new HashSet<String>(levIds);
			Iterator<String> compIter = compList.iterator();
			while(compIter.hasNext()) {
				String currComp = compIter.next();
				if(levSet.contains(currComp)) {
					return true;
				}
			}
		}
		return false;
    }
	    	
	 public void print() {
	System.out.println("\tcpldEssbaseHierarchy->\tName:" + getName());
	printProperties();
	}
	public CpldEssFriendlyHierTop getFriendlyHier() {
		return friendlyHier;
	}
	
	/**
	 * Builds the friendly structure from this hierarchy and stores it; getFriendlyHier returns
	 * null before this runs.
	 */
	void createFriendlyHier() {
		CpldEssFriendlyHierTop friendlyStruct = CpldEssFriendlyHierTop.createFriendlyHierarchy(this);
	    this.friendlyHier = friendlyStruct;		
	}
	
}
