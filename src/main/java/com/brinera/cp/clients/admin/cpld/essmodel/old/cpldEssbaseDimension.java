/*
 * Models one dimension directly under a model, holding its hierarchies and reading the isMeasure
 * and dimSourceId properties. It saves through a 'Get dimension' command built from the model and
 * dimension names.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;

public class cpldEssbaseDimension extends CpldEssbaseBase {
	ArrayList<cpldEssbaseHierarchy> hiers;
	
	cpldEssbaseDimension(CpldEssbaseBase _obj) {
		setParent(_obj);
		hiers= new ArrayList<cpldEssbaseHierarchy>();
	}
	cpldEssbaseDimension(String str) {
		this.setName(str);
		hiers= new ArrayList<cpldEssbaseHierarchy>();
	}
	
	 public ArrayList<cpldEssbaseHierarchy> getHierarchies() {
		 return hiers;
	 }
	 public void setHierarchies(ArrayList<cpldEssbaseHierarchy> lst) {
		 hiers = lst;
	 }
	 public void addHierarchy(cpldEssbaseHierarchy obj) {
		 hiers.add(obj);
	 }
	 
	 /**
	  * Returns false when the property is absent, and true only when it is present and its bool
	  * value is true.
	  */
	 public boolean isMeasure() {
		 CpldEssbaseProperty p = getPropertyByName("isMeasure");
		 if(p!= null) {
			 if(p.getValue().getBoolValue()){
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 /**
	  * Returns null when the property is absent, otherwise its string value.
	  */
	 public String getDimSourceId() {
		 CpldEssbaseProperty p = getPropertyByName("dimSourceId");
		 if(p != null) {
			 return p.getValue().getStringValue();
		 }
		return null;
	 }
	 
    @Override
	public void saveProperties() throws CPException {
		// The parent here is the model itself, so the direct getParent cast yields the cpld
		// instance.
		String cplCmdFn = "ess::'Get dimension'(" + CpldUtil.STR(getParent().getName()) + ", "
		+ CpldUtil.STR(getName()) + ");";
		updProperties(((CpldEssbaseModel) getParent()).getCpldInst(), cplCmdFn);
		
	}
	 
	 
	 public void print() {
			System.out.println("cpldEssbaseDimension->\tName:" + getName() + "\tisMeasure:" + isMeasure());
			printProperties();
	 }
}
