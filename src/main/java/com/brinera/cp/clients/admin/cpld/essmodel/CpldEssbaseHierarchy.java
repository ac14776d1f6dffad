/*
 * Represents one hierarchy of an Essbase dimension, holding its id, its list of chains and a GUI
 * structure that is built on request. The model is reached as the parent of the parent dimension,
 * and its CPL connection serves name lookups, property saves and alias generation, each of which
 * builds a CPL script and runs it. The two find methods scan the chains to detect whether any of
 * the given ids appear in a branch other than the excluded one. getNewInstance chooses between
 * this class and the BPMA subclass from the loaded properties.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CpldEssbaseHierarchy extends CpldEssbaseBase
{
	CpldModelHierarchyId hierId;
	ArrayList<CpldEssbaseChain> chains;
	// UI object cached here, built by createFriendlyHier.
	CpldEssModelGUIHierTop modelGUIHier;
	
	/**
	 * Returns a CpldEssbaseBpmaHierarchy only when the holder has isBPMA set to true; a null
	 * holder or a missing isBPMA gives a plain hierarchy. When isBPMA is true the holder must also
	 * carry an integer genCount, because it is cast and unboxed directly.
	 */
	public static CpldEssbaseHierarchy getNewInstance(CpldEssbaseBase parentBase, PropertiesHolder holder)
	{
		if (holder != null)
		{
			//bpma check
			Boolean isBPMABool = (Boolean)holder.getPropertyValue("isBPMA");
			boolean isBPMA = isBPMABool != null ? isBPMABool : false;
			if (isBPMA)
			{
				int genCount = (Integer)holder.getPropertyValue("genCount");				
				return new CpldEssbaseBpmaHierarchy(parentBase, genCount);
			}
			else
				return new CpldEssbaseHierarchy(parentBase);
		}
		else
			return new CpldEssbaseHierarchy(parentBase);
	}
	
	CpldEssbaseHierarchy(CpldEssbaseBase parentBase)
	{
		setParent(parentBase);
		chains = new ArrayList<CpldEssbaseChain>();
		modelGUIHier = null;
	}

	/**
	 * Leaves the parent unset, so methods that reach the model through getParent().getParent()
	 * need a parent assigned first.
	 */
	CpldEssbaseHierarchy(String name)
	{
		setName(name);
		chains = new ArrayList<CpldEssbaseChain>();
	}

	
	public ArrayList<CpldEssbaseChain> getChains()
	{
		return chains;
	}
	
	public void setChains(ArrayList<CpldEssbaseChain> chainList)
	{
		chains = chainList;
	}
	
	public void addChain(CpldEssbaseChain chain)
	{
		chains.add(chain);
	}
	
	@Override
	public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException
	{
		String cplCmdFn = new StringBuilder().append("$m = 'essmodel'::'GetModelFromLocation'(").append(modLoc.toCplString()).append(");").append("send 'esshier'::'GetNameFromAddr'(").append("$m, ").append(structAddr.toCplString()).append(");").toString(); 
		
		// The grandparent cast requires the parent to be a dimension whose own parent is a
		// CpldEssbaseModel.
		return fetchString(((CpldEssbaseModel)getParent().getParent()).getCpldInst(), cplCmdFn);
	}
	
	@Override
	public String getIdAsCplString() throws CPException
	{
		return hierId.toCplString();
	}
	
	@Override
	public CpldModelComponentId getId() throws CPException
	{
		return hierId;
	}

	public void setId(CpldModelHierarchyId _hierId)
	{
		hierId = _hierId;
	}
	
	@Override
	public void saveProperties() throws CPException
	{
		CpldEssbaseModel mod = (CpldEssbaseModel)getParent().getParent();
		String compType = "hier";
		String procStr = "'esshier'::'SetHierProperty_";
		// Addresses the hierarchy by the dimension's id and its own id, so both ids must be set.
		String compCmd = new StringBuilder().append("'essmodel'::'GetHierarchy'($workModel, ").append(getParent().getIdAsCplString()).append(", ").append(getIdAsCplString()).append(");").toString();
		saveProperties(mod, compType, procStr, compCmd);
	}

	/**
	 * Builds one CPL script that fills $idArray with the given ids, resolves the model and this
	 * hierarchy, and sends them to 'essutil'::'HallucinateHierarchyAliasInfo'. The returned array
	 * is turned into alias objects. If the result is unset, a null array is passed to
	 * getMemberAliasArrayFromProps.
	 */
	public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) throws CPException
	{
		// Convert member ids into names etc. for use in aliases,
		// by calling a utility method in CPL.
		
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$idArray = 'id[]':{};");
		
		Iterator<String> idIter = aliasTableIds.iterator();
		
		while (idIter.hasNext())
		{
			String currId = idIter.next();
			// Each id is inserted verbatim, so every entry must already be a valid CPL id
			// expression.
			cpl.append("add item ");
			cpl.append(currId);
			cpl.append(" to $idArray;");
		}
		
		CpldEssbaseBase modelBase = getParent().getParent();
		CpldEssbaseModel cpldModel = (CpldEssbaseModel)modelBase;
		CpldModelLocation modLoc = cpldModel.getModelLocation();
		cpld cpldInst = cpldModel.getCpldInst();
		cpl.append("$modLoc = ");
		cpl.append(modLoc.toCplString());
		cpl.append(";$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);");
		cpl.append("$currHier = 'essmodel'::'GetHierarchy'($modelTop, ");
		cpl.append(getParent().getIdAsCplString());
		cpl.append(", ");
		cpl.append(getIdAsCplString());
		cpl.append(");");
		cpl.append("send 'essutil'::'HallucinateHierarchyAliasInfo'($idArray, $modelTop, $currHier);");
		
		// This is the same connection as cpldInst above, since both come from the model's
		// getCpldInst.
		cpld driver = ((CpldEssbaseModel)getParent().getParent()).getCpldInst();
		PropertyValue properties = CplNativeInterface.executeValueExpression(driver, cpl.toString());
		PropertyValue[] propArray = null;
		if (properties.isSet())
			propArray = (PropertyValue[]) properties.getPropertyValue();
		ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(cpldInst, modLoc, propArray);
		return retVal;
	}
	
	/**
	 * Returns true as soon as a chain outside the excluded branch has a leaf id that equals,
	 * ignoring case, any id in compList. Chains whose gen2 id is null are skipped, as is any chain
	 * whose gen2 id matches excludeBranch ignoring case. For example, with chains under branches A
	 * and B, excludeBranch "a" and compList ["x1"], only B's leaf id is tested.
	 */
	public boolean findIdenticalLeafIdOutsideBranch(String excludeBranch, ArrayList<String> compList)
	{
		Iterator<CpldEssbaseChain> chainIter = chains.iterator();
		while (chainIter.hasNext())
		{
			CpldEssbaseChain currChain = chainIter.next();
			String gen2Id = currChain.getGen2Id();
			if (gen2Id == null) // Dynamic chain
				continue;
			
			if (gen2Id.equalsIgnoreCase(excludeBranch))
				continue;
			
			String leafId = currChain.getLeafLevelId();
			Iterator<String> compIter = compList.iterator();
			
			while (compIter.hasNext())
			{
				String currComp = compIter.next();
				if (currComp.equalsIgnoreCase(leafId))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Works like findIdenticalLeafIdOutsideBranch but tests every level id of each chain. The
	 * membership test through the HashSet is case-sensitive, while the branch exclusion still
	 * ignores case.
	 */
	public boolean findIdenticalIdOutsideBranch(String excludeBranch, ArrayList<String> compList)
	{
		Iterator<CpldEssbaseChain> chainIter = chains.iterator();
		while (chainIter.hasNext())
		{
			CpldEssbaseChain currChain = chainIter.next();
			String gen2Id = currChain.getGen2Id();
			if (gen2Id == null) // Dynamic chain
				continue;
			
			if (gen2Id.equalsIgnoreCase(excludeBranch))
				continue;
			
			ArrayList<String> levIds = currChain.getLevelIds();
			HashSet<String> levSet = new HashSet<String>(levIds);
			
			Iterator<String> compIter = compList.iterator();
			
			while (compIter.hasNext())
			{
				String currComp = compIter.next();
				if (levSet.contains(currComp))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void print()
	{
		System.out.println("\t" + "cpldEssbaseHierarchy->" + "\tName:" + getName());
		printProperties();
	}
	
	public CpldEssModelGUIHierTop getModelGUIHier()
	{
		return modelGUIHier;
	}
	
	/**
	 * Builds the GUI structure from this hierarchy's current state and caches it. getModelGUIHier
	 * returns null until this runs, and later chain changes are not reflected until it runs again.
	 */
	void createFriendlyHier()
	{
		CpldEssModelGUIHierTop friendlyStruct  = CpldEssModelGUIHierTop.createModelGUIHierarchy(this);		
		modelGUIHier = friendlyStruct;
	}
}
