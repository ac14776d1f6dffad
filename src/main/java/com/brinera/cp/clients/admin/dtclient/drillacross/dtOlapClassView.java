/*
 * Groups instance views under one class-level GUI object and turns them into instance sets for a
 * query. addInstance merges incoming views into the group. exportInstSets copies this view's
 * boolean and top/bottom filters onto each exported set. A class with no instance views exports a
 * single get-level set for the whole class instead.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;
import java.util.Iterator;

public class dtOlapClassView extends dtOlapMemberView
{
	/**
	 * Created on the first addInstance call, so getInstanceList returns null until then.
	 */
	ArrayList<dtOlapInstanceView> instViews=null;

	public dtOlapClassView(CpldEssModelGUIBase inBase)
	{
		super(inBase);
	}
	public olapViewType getType()
	{
		return olapViewType.CLASS;
	}
	/**
	 * When an equal instance view already exists, its functions absorb the new view's functions;
	 * otherwise the new view is appended.
	 */
	public void addInstance(dtOlapInstanceView newIV)
	{
		if (instViews == null)
		{
			instViews = new ArrayList<dtOlapInstanceView>();
		}
		
		dtOlapInstanceView existingInstView = dtOlapInstanceView.extractInstanceView(instViews, newIV);
		if (existingInstView != null)
		{
			existingInstView.addMultipleFunctions(newIV.getFunctionList());
		}
		else
		{
			instViews.add(newIV);
		}
	}
	
	public ArrayList<dtOlapInstanceView> getInstanceList()
	{
		return instViews;
	}

	public ArrayList<dtOlapInstanceSet> exportInstSets()
	{
		ArrayList<dtOlapInstanceSet> newInsts = new ArrayList<dtOlapInstanceSet>();

		if (instViews != null && !instViews.isEmpty())
		{
			Iterator<dtOlapInstanceView> ivIter = instViews.iterator();
			while (ivIter.hasNext())
			{
				dtOlapInstanceView currIV = ivIter.next();
				// Each instance view builds its own sets against the class's GUI object, and the
				// class filters are then applied to every one of them.
				ArrayList<dtOlapInstanceSet> instExport = currIV.exportInstSets(friendlyBase);
				Iterator<dtOlapInstanceSet> newIter = instExport.iterator();
				while(newIter.hasNext())
				{
					dtOlapInstanceSet currInst = newIter.next();
					currInst.setBooleanFilter(boolFilt);
					currInst.setTopBottomFilter(tbFilt);
					newInsts.add(currInst);
				}
			}
		}
		else
		{
			// With no explicit instances, the class itself becomes one get-level set carrying the
			// same filters.
			dtOlapGetLevel newGL = dtOlapGetLevel.convertFromModelGUIObject(friendlyBase); 
			newGL.setBooleanFilter(boolFilt);
			newGL.setTopBottomFilter(tbFilt);
			newInsts.add(newGL);
		}
		
		return newInsts;
	}
}
