/*
 * Member view for a hierarchy top that collects function views and turns itself back into instance
 * sets. Functions build up in a list created on first use. exportInstSets yields one instance set
 * per function, or, when there are no functions, a single wrapper around the hierarchy top itself.
 * Every set it returns is given this view's boolean and top/bottom filters.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;
import java.util.Iterator;

public class dtOlapHierTopView extends dtOlapMemberView {
	
	/**
	 * This list stays null until the first function is added, so getFunctionList can return null.
	 */
	ArrayList<dtOlapFunctionView> hierLevelFuncs = null;
	
	public dtOlapHierTopView(CpldEssModelGUIBase inBase) {
		super(inBase);
	}
	
	public olapViewType getType() {
		 return(olapViewType.HIERTOP);
	 }

	 public void addSimpleFunction(dtOlapInstanceSet.olapFunctionType _funcType) {
		 if (hierLevelFuncs == null) {
			 hierLevelFuncs = new ArrayList<dtOlapFunctionView>();
		 }
		 // Each of the three add methods creates the list on first use and appends, keeping the
		 // order in which functions were added.
		 hierLevelFuncs.add(new dtOlapFunctionView(_funcType)); // just one function sitting out there with nothing else!
	 }
	 
	 public void addOneArgFunction(dtOlapInstanceSet.olapFunctionType _funcType, Object argument) {
		 if (hierLevelFuncs == null) {
			 hierLevelFuncs = new ArrayList<dtOlapFunctionView>();
		 }
		 dtOlapFunctionView newFunc = new dtOlapFunctionView(_funcType);
		 newFunc.addArgument(argument);
		 hierLevelFuncs.add(newFunc); // just one function with one argument 
	 }
	 
	 public ArrayList<dtOlapFunctionView> getFunctionList() {
		 return(hierLevelFuncs);
	 }
	 
	 public void addFunction(dtOlapFunctionView newFunc) {
		 if (hierLevelFuncs == null) {
			 hierLevelFuncs = new ArrayList<dtOlapFunctionView>();
		 }
		 hierLevelFuncs.add(newFunc);
	 }
	
	// Conversion to instance sets
	 
	public ArrayList<dtOlapInstanceSet> exportInstSets() {
		
		ArrayList<dtOlapInstanceSet> newInsts = new ArrayList<dtOlapInstanceSet>();
		
		// An empty list is treated the same as a null one, and the hierarchy top is wrapped in a
		// single-instance set.
		if ((hierLevelFuncs == null) || (hierLevelFuncs.isEmpty())) {
			// no functions: wrap the hierarchy top itself
			dtOlapHierTopInstance htInstance = dtOlapHierTopInstance.convertFromModelGUIObject(friendlyBase);
			dtOlapInstanceSingleSet htWrapper = new dtOlapInstanceSingleSet(htInstance);
			htWrapper.setBooleanFilter(boolFilt);
			htWrapper.setTopBottomFilter(tbFilt);
			newInsts.add(htWrapper);
		} else {
			// One set is produced per function, in list order. Duplicates are not merged, so two
			// identical functions produce two sets, each given the same boolFilt and tbFilt.
			Iterator<dtOlapFunctionView> funcIter = hierLevelFuncs.iterator();
			while (funcIter.hasNext()) {
				dtOlapFunctionView currFunc = funcIter.next();
				dtOlapInstanceSet currInst = currFunc.exportInstanceSetForHierTop(friendlyBase);
				currInst.setBooleanFilter(boolFilt);
				currInst.setTopBottomFilter(tbFilt);
				newInsts.add(currInst);
			}
		}
		
		return(newInsts);
	}

}
