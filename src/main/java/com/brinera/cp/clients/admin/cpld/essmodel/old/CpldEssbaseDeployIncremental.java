/*
 * Builds the command text for an incremental cube update. The text holds a restructure type plus a
 * list of per-dimension specs. Each spec is rendered by
 * CpldEssbaseDeployIncrementalDimension.getCmd and joined into one record enclosed in "<<" and
 * ">>".
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import java.util.ArrayList;

public class CpldEssbaseDeployIncremental
{
	int restructType;
	/**
	 * Starts empty. setIncrementalDimensions swaps in the caller's list by reference, so later
	 * adds go into that list, and a null list makes addIncrementalDimension and getCmd throw
	 * NullPointerException.
	 */
	ArrayList<CpldEssbaseDeployIncrementalDimension> incDims = new ArrayList<CpldEssbaseDeployIncrementalDimension>();
	
	public CpldEssbaseDeployIncremental()
	{
	}
	
	public void setRestructType(int _val)
	{
		restructType = _val;
	}
	public int getRestructType()
	{
		return restructType;
	}
	
	public void setIncrementalDimensions(ArrayList<CpldEssbaseDeployIncrementalDimension> v)
	{
		incDims = v;
	}
	
	public void addIncrementalDimension(CpldEssbaseDeployIncrementalDimension v)
	{
		incDims.add(v);
	}
	
	public ArrayList<CpldEssbaseDeployIncrementalDimension> getIncrementalDimensions()
	{
		return incDims;
	}
	
	/**
	 * restructType is written as a plain integer, then the dimension texts follow, separated by ",
	 * ". With no dimensions the list renders as "{}"; with two it renders as "{a, b}".
	 */
	String getCmd()
	{
		String cmd = "\\'system'\\'ess'\\'" + "essCubeIncrementalUpdateSpecs': " + "<<";
		cmd = cmd + "'restructType'=" + getRestructType();
		cmd = cmd + ", 'incDims' = \\\'system'\\'ess'\\'essCubeIncrDim[]': {";
		
		boolean firstTime = true;
		for (int i = 0; i < getIncrementalDimensions().size(); i++)
		{
			if (firstTime)
				firstTime = false;
			else
				cmd+= ", ";
			
			cmd += getIncrementalDimensions().get(i).getCmd();
		}
		cmd+= "}";
		cmd+= ">>";
		return cmd;
	}
}
