/*
 * Holds one dimension's incremental settings and renders them as a record with the name, its chain
 * id list and the rebuild flag. CpldEssbaseDeployIncremental.getCmd nests this text inside its
 * own.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.cpld.cpld;

import java.util.ArrayList;

public class CpldEssbaseDeployIncrementalDimension
{
	String dimName;
	ArrayList<String> chainIdList = new ArrayList<String>();
	boolean rebuild;
	
	public CpldEssbaseDeployIncrementalDimension()
	{
	}
	
	public void setDimensionName(String v)
	{
		dimName = v;
	}
	
	public String getDimensionName()
	{
		return dimName;
	}
	
	public void setRebuild(boolean v)
	{
		rebuild = v;
	}
	
	public boolean getRebuild()
	{
		return rebuild;
	}
	
	public void setChainIds(ArrayList<String> v)
	{
		chainIdList = v;
	}
	
	public void addChainId(String v)
	{
		chainIdList.add(v);
	}
	
	public ArrayList<String> getChainIds()
	{
		return chainIdList;
	}
	
	/**
	 * Chain ids are written as given, unquoted and comma-separated; only the name goes through
	 * cpld.STR. The rebuild flag becomes "true" or "false" by string concatenation, and an empty
	 * chain list renders as "{}".
	 */
	String getCmd()
	{
		String cmd = "\\'system'\\'ess'\\'" + "essCubeIncrDim': " + "<<";
		cmd = cmd + "'dimName'=" + cpld.STR(getDimensionName());
		cmd = cmd + ", 'chainList' = 'id[]':{";
		
		boolean firstTime = true;
		for (int i = 0; i < getChainIds().size(); i++)
		{
			if (firstTime)
				firstTime = false;
			else
				cmd+= ", ";
			
			cmd += getChainIds().get(i);
		}
		cmd+= "}";
		cmd += ", 'rebuild'=" + getRebuild();
		cmd+= ">>";
		return cmd;
	}
}
