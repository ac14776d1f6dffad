/*
 * Hierarchy created for BPMA sources. It keeps a generation count and narrows its chains to
 * attribute chains, and it saves properties with the same 'Get hierarchy' command as the base
 * type.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;

public class cpldEssbaseBpmaHierarchy extends cpldEssbaseHierarchy {
	/**
	 * Set once from the constructor; getNewInstance reads it from the holder's genCount property.
	 */
	private int genCount;
	
	cpldEssbaseBpmaHierarchy(CpldEssbaseBase _obj, int genCount) {
		super(_obj);
		this.genCount = genCount;
	}
	
	/**
	 * Builds a fresh list of chains whose isAttribute property exists and is true; chains lacking
	 * the property are left out. The inherited chains field still holds all of them.
	 */
	public ArrayList<cpldEssbaseChain> getChains() {
		 ArrayList<cpldEssbaseChain> attrChains = new ArrayList<cpldEssbaseChain>();
		 
		 for(cpldEssbaseChain chain: chains) {
			 CpldEssbaseProperty prop = chain.getPropertyByName("isAttribute");
			 if (prop != null && prop.getValue().valueBool)
				 attrChains.add(chain);
		 }
		 
		 return attrChains;
	 }
	
	public void saveProperties() throws CPException {
		// The parent is the dimension and the grandparent the model, giving the model, dimension
		// and hierarchy names in that order.
		String cplCmdFn = "ess::'Get hierarchy'(" + CpldUtil.STR(getParent().getParent().getName()) + ", "
		+ CpldUtil.STR(getParent().getName()) + ", " + CpldUtil.STR(getName()) + ");";
		
			
		updProperties(((CpldEssbaseModel) getParent().getParent()).getCpldInst(), cplCmdFn);
		
	}
	
	public void print() {
		System.out.println("\tcpldEssbaseHierarchy->\tName:" + getName());
		printProperties();
	}
	
	public int getGenCount() {
		return this.genCount;
	}

}
