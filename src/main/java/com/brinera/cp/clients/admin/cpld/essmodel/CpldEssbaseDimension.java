/*
 * Holds one dimension of an Essbase model: its id, its ordered hierarchy list, and properties
 * inherited from CpldEssbaseBase. Its parent is the CpldEssbaseModel, whose CPL connection is used
 * both to fetch the dimension name and to save property changes.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelDimensionId;

import java.util.ArrayList;

public class CpldEssbaseDimension extends CpldEssbaseBase
{
	CpldModelDimensionId dimId;
	ArrayList<CpldEssbaseHierarchy> hiers;
	
	/**
	 * Used when building under a model. The name-only constructor sets no parent, so
	 * getNameFromBacking and saveProperties, which cast getParent() to CpldEssbaseModel, need a
	 * parent assigned first.
	 */
	CpldEssbaseDimension(CpldEssbaseBase parentBase)
	{
		setParent(parentBase);
		hiers = new ArrayList<CpldEssbaseHierarchy>();
	}
	
	CpldEssbaseDimension(String name)
	{
		setName(name);
		hiers = new ArrayList<CpldEssbaseHierarchy>();
	}
	
	public ArrayList<CpldEssbaseHierarchy> getHierarchies()
	{
		return hiers;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show in this dimension.
	 */
	public void setHierarchies(ArrayList<CpldEssbaseHierarchy> hierList)
	{
		hiers = hierList;
	}
	
	public void addHierarchy(CpldEssbaseHierarchy obj)
	{
		hiers.add(obj);
	}
	
	/**
	 * True only when an isMeasure property exists and its value is true; a missing property counts
	 * as false.
	 */
	public boolean isMeasure()
	{
		CpldEssbaseProperty p = getPropertyByName("isMeasure");
		if (p != null && p.getValue().getBoolValue())
			return true;
		return false;
	}
	
	public String getDimSourceId()
	{
		CpldEssbaseProperty p = getPropertyByName("dimSourceId");
		if (p != null)
			return p.getValue().getStringValue();
		return null;
	}

	@Override
	public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException
	{
		// Runs a two-statement CPL script: it resolves the model from its location into $m, then
		// 'essdim'::'GetNameFromAddr' returns the name stored at the structure address.
		String cplCmdFn = new StringBuilder().append("$m = 'essmodel'::'GetModelFromLocation'(").append(modLoc.toCplString()).append(");").append("send 'essdim'::'GetNameFromAddr'(").append("$m, ").append(structAddr.toCplString()).append(");").toString(); 
		
		return fetchString(((CpldEssbaseModel)getParent()).getCpldInst(), cplCmdFn);
	}
	
	@Override
	public String getIdAsCplString() throws CPException
	{
		return dimId.toCplString();
	}
	
	@Override
	public CpldModelComponentId getId() throws CPException
	{
		return dimId;
	}

	public void setId(CpldModelDimensionId _dimId)
	{
		dimId = _dimId;
	}
	
	@Override
	public void saveProperties() throws CPException
	{
		CpldEssbaseModel mod = (CpldEssbaseModel)getParent();
		String compType = "dim";
		String procStr = "'essdim'::'SetDimProperty_";
		// The lookup refers to $workModel rather than to a location and selects this dimension by
		// its CPL id, so dimId must be set before saving.
		String compCmd = new StringBuilder().append("essmodel::'GetDimension'($workModel, ").append(getIdAsCplString()).append(");").toString();
		saveProperties(mod, compType, procStr, compCmd);
	}
	
	public void print()
	{
		System.out.println("cpldEssbaseDimension->" + "\tName:" + getName() + "\tisMeasure:" + isMeasure());
		printProperties();
	}
}
