/*
 * Models one chain under a hierarchy, holding an ordered list of levels. It saves its properties
 * through a 'Get chain' command addressed by model, dimension, hierarchy and chain names. The
 * parents run chain, hierarchy, dimension, model, so three getParent calls reach the model. The
 * helpers read the classId of the leaf level, the first level or every level, and the hierarchy
 * uses them to compare ids across branches.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldEssbaseChain extends CpldEssbaseBase {
	ArrayList<cpldEssbaseLevel> levels;
	/**
	 * The subtype follows the parent: under a cpldEssbaseBpmaHierarchy it returns a
	 * cpldEssbaseBpmaChain, otherwise a plain chain.
	 */
	public static cpldEssbaseChain getNewInstance(CpldEssbaseBase _obj) {
		boolean isBPMA;
		isBPMA = _obj instanceof cpldEssbaseBpmaHierarchy;
		if(isBPMA) {
			return new cpldEssbaseBpmaChain(_obj);
		}
		else
		{
			return new cpldEssbaseChain(_obj);
		}
	}
	
	cpldEssbaseChain(CpldEssbaseBase _obj) {
		setParent(_obj);
		levels = new ArrayList<cpldEssbaseLevel>();
	}
	/**
	 * Leaves the parent unset, so saveProperties needs a parent chain set first.
	 */
	cpldEssbaseChain(String str) {
		this.setName(str);
		levels = new ArrayList<cpldEssbaseLevel>();
	}
	
	 public ArrayList<cpldEssbaseLevel> getLevels() {
		 return levels;
	 }
	 public void setLevels(ArrayList<cpldEssbaseLevel> lst) {
		 levels = lst;
	 }
	 public void addLevel(cpldEssbaseLevel obj) {
		 levels.add(obj);
	 }
	@Override
public void saveProperties() throws CPException {
	// Scans modified properties only. A binding, level-array or mode change sets the update flag
	// unless a deactivate was seen earlier. isVarying true sets update, while false sets
	// deactivate and clears update. For example, isVarying false followed by a modified
	// baseBinding leaves update false.
	Boolean scaUpdateTrigger=false;
	Boolean scaDeactivateTrigger=false;
	for(int i=0; this.getProperties().size() > i; i++) {
		CpldEssbaseProperty aPrp=(CpldEssbaseProperty) this.getProperties().get(i);
	if(aPrp.isModified()) {
		if(aPrp.getName().equalsIgnoreCase("indepLevelArray") || aPrp.getName().equalsIgnoreCase("isModeOverwrite") || aPrp.getName().equalsIgnoreCase("attrBinding") || aPrp.getName().equalsIgnoreCase("baseBinding")) {
			if(scaDeactivateTrigger==false) scaUpdateTrigger=true;
		}
		else if(aPrp.getName().equalsIgnoreCase("isVarying")) {
			CpldEssbasePropertyValue varProp=(CpldEssbasePropertyValue) aPrp.getValue();
			boolean isVar = varProp.getBoolValue();
			if(isVar) scaUpdateTrigger=true;
			else {scaDeactivateTrigger=true; scaUpdateTrigger=false;}
		}
	}
	}
	if(scaDeactivateTrigger) {

		CpldEssbaseModel mdl = (CpldEssbaseModel)this.getParent().getParent().getParent();
		}
	
	// Names are quoted through CpldUtil.STR in the order model, dimension, hierarchy, chain.
	String cplCmdFn = "ess::'Get chain'(" + CpldUtil.STR(this.getParent().getParent().getParent().getName()) + ", "
	+ CpldUtil.STR(getParent().getParent().getName()) + ", " + CpldUtil.STR(getParent().getName()) + ", " + CpldUtil.STR(getName()) + ");";
	
	updProperties(((CpldEssbaseModel)this.getParent().getParent().getParent()).getCpldInst(), cplCmdFn);
	if (scaUpdateTrigger) { CpldEssbaseModel mdl = (CpldEssbaseModel)this.getParent().getParent().getParent();}
}
	
	  /**
	   * The leaf is the last level. It returns null when there are no levels, no classId property,
	   * or a null value.
	   */
	  protected String getLeafLevelId() {
		  int leafPos = levels.size() - 1;
		  if(leafPos >= 0) {
			  cpldEssbaseLevel currLev = levels.get(leafPos);
			  CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			  if(idProp != null) {
				  CpldEssbasePropertyValue idVal = idProp.getValue();
				  if(idVal != null) {
					  return idVal.getStringValue();
				  }		  
			  }
		  }
		  return null;
	  }
	  
	  /**
	   * Collects classId per level in level order and skips levels without one, so the result can
	   * be shorter than levels.
	   */
	  protected ArrayList<String> getLevelIds() {
		  ArrayList<String> retVal = new ArrayList<String>();
		  Iterator<cpldEssbaseLevel> levIter = levels.iterator();
		  while(levIter.hasNext()) {
			  cpldEssbaseLevel currLev = levIter.next();
			  CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			  if(idProp != null) {
				  CpldEssbasePropertyValue idVal = idProp.getValue();
				  if(idVal != null) {
					  retVal.add(idVal.getStringValue());
				  }		  
			  }
		  }
		  return retVal;
	  }
	  
	  /**
	   * Reads the first level's classId and expects at least one level, since ArrayList.get(0)
	   * throws IndexOutOfBoundsException on an empty list.
	   */
	  protected String getGen2Id() {
		  int genPos = 0;
		  if(genPos >= 0) {
			  cpldEssbaseLevel currLev = levels.get(genPos);
			  CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			  if(idProp != null) {
				  CpldEssbasePropertyValue idVal = idProp.getValue();
				  if(idVal != null) {
					  return idVal.getStringValue();
				  }		  
			  }
		  }
		  return null;
	
	  }


	public void print() {
		System.out.println("\t\tcpldEssbaseChain->\tName:" + getName());
		printProperties();
	}
}
