/*
 * Holds an ordered list of views for one component; addView appends to it, and getViews returns
 * that same list rather than a copy.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import java.util.ArrayList;

public class dtOlapComponentViewer
{
	protected ArrayList<dtOlapViewBase> baseViews = null;
	public dtOlapComponentViewer()
	{
		baseViews = new ArrayList<dtOlapViewBase>();
	}
	
	public ArrayList<dtOlapViewBase> getViews()
	{
		return baseViews;
	}
	public void addView(dtOlapViewBase inView)
	{
		baseViews.add(inView);
	}
}
