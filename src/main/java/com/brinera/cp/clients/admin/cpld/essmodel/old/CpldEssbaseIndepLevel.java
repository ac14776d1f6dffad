/*
 * Plain data holder for one level entry: hierarchy, chain and level names, a continuity flag and
 * three binding strings. The fields are set all at once by the full constructor or one by one
 * through the setters. No method checks or derives a value, and the no-arg constructor leaves
 * every field null.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssbaseIndepLevel
{
	public String hierarchy;
	public String chain;
	public String level;
	/**
	 * Boxed Boolean, so unlike a primitive it can stay null and getIsContinuous may return null;
	 * callers that unbox it must handle that case.
	 */
	public Boolean isContinuous;
	public String captionBinding;
	public String fromBinding;
	public String toBinding;
	
	public CpldEssbaseIndepLevel(String hierarchy,String chain,String level, Boolean isContinuous,String captionBinding,String fromBinding,String toBinding)
	{
		this.hierarchy = hierarchy;
		this.chain = chain;
		this.level = level;
		this.isContinuous = isContinuous;
		this.captionBinding = captionBinding;
		this.fromBinding = fromBinding;
		this.toBinding = toBinding;
	}
	
	public CpldEssbaseIndepLevel()
	{
	}
	
	public String getCaptionBinding()
	{
		return captionBinding;
	}
	public void setCaptionBinding(String captionBinding)
	{
		this.captionBinding = captionBinding;
	}
	public String getChain()
	{
		return chain;
	}
	public void setChain(String chain)
	{
		this.chain = chain;
	}
	public String getFromBinding()
	{
		return fromBinding;
	}
	public void setFromBinding(String fromBinding)
	{
		this.fromBinding = fromBinding;
	}
	public String getHierarchy()
	{
		return hierarchy;
	}
	public void setHierarchy(String hierarchy)
	{
		this.hierarchy = hierarchy;
	}
	public Boolean getIsContinuous()
	{
		return isContinuous;
	}
	public void setIsContinuous(Boolean isContinuous)
	{
		this.isContinuous = isContinuous;
	}
	public String getLevel()
	{
		return level;
	}
	public void setLevel(String level)
	{
		this.level = level;
	}
	public String getToBinding()
	{
		return toBinding;
	}
	public void setToBinding(String toBinding)
	{
		this.toBinding = toBinding;
	}
	
}
