package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * View of the current context intersection instance on a hierarchy, with the functions applied
 * to it.
 */
public class dtOlapICCIView extends dtOlapMemberView
{
	/**
	 * Null until the first addFunction. The same function added twice is kept twice, and each copy
	 * exports its own set.
	 */
	ArrayList<dtOlapFunctionView> icciFuncs = null;
	
	public dtOlapICCIView(CpldEssModelGUIBase inBase)
	{
		super(inBase);
	}
	
	public olapViewType getType()
	{
		return olapViewType.ICCI;
	}
	
	public void addFunction(dtOlapFunctionView newFunc)
	{
		if (icciFuncs == null)
		{
			icciFuncs = new ArrayList<dtOlapFunctionView>();
		}
		icciFuncs.add(newFunc);
	}
	
	/**
	 * With no functions the ICCI instance itself is exported as a single set; otherwise each
	 * function yields one set. Every set carries this view's filters.
	 */
	public ArrayList<dtOlapInstanceSet> exportInstSets()
	{
		ArrayList<dtOlapInstanceSet> newInsts = new ArrayList<dtOlapInstanceSet>();
		
		if ((icciFuncs == null) || (icciFuncs.isEmpty()))
		{
			dtOlapICCIInstance icciInstance = dtOlapICCIInstance.convertFromModelGUIObject(friendlyBase);
			dtOlapInstanceSingleSet icciWrapper = new dtOlapInstanceSingleSet(icciInstance);
			icciWrapper.setBooleanFilter(boolFilt);
			icciWrapper.setTopBottomFilter(tbFilt);
			newInsts.add(icciWrapper);
		}
		else
		{
			Iterator<dtOlapFunctionView> funcIter = icciFuncs.iterator();
			while (funcIter.hasNext())
			{
				dtOlapFunctionView currFunc = funcIter.next();
				// With functions present, the bare ICCI instance is not exported. n functions give
				// exactly n sets.
				dtOlapInstanceSet currInst = currFunc.exportInstanceSetForICCI(friendlyBase);
				currInst.setBooleanFilter(boolFilt);
				currInst.setTopBottomFilter(tbFilt);
				newInsts.add(currInst);
			}
		}
		
		return newInsts;
	}
}
