/*
 * Chain used under BPMA hierarchies, whose getLevels exposes at most the first stored level.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import java.util.ArrayList;

public class cpldEssbaseBpmaChain extends cpldEssbaseChain {
	cpldEssbaseBpmaChain(CpldEssbaseBase _obj) {
		super(_obj);
	}
	
	 /**
	  * Returns a new list with only level 0, or an empty list when no levels exist. Adding to the
	  * result does not change the stored levels.
	  */
	 public ArrayList<cpldEssbaseLevel> getLevels() {
		 ArrayList<cpldEssbaseLevel> bpmaLevels = new ArrayList<cpldEssbaseLevel>(1);
		 
		 if(super.getLevels() == null || super.getLevels().size() == 0)
			 return bpmaLevels;
		 
		 bpmaLevels.add(super.getLevels().get(0));
		 return bpmaLevels;
		 
	 }
}
