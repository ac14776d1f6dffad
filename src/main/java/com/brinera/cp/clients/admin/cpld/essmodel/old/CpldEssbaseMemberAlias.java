/*
 * Deprecated adapter that keeps the old-package alias API while storing its state in the essmodel
 * CpldEssbaseMemberAlias it wraps. Alias table and name transform calls forward to that backing
 * object. Name transforms cross between the two models by wrapping or unwrapping
 * CpldEssbaseNameTransformation. getMemberAliasArrayFromProps turns the new model's parsed list
 * into old-package wrappers.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class CpldEssbaseMemberAlias
{
	/**
	 * Shared with callers of getNewImpl, not copied, so changes made through either side are seen
	 * by both.
	 */
	private com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias backing;

	
	public CpldEssbaseMemberAlias(String aliasTable, CpldEssbasePropertyValue aliasName,CpldEssbaseNameTransformation nameTransform)
	{
		
	}
	
	public CpldEssbaseMemberAlias(com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias newImpl)
	{
		backing = newImpl;
	}
	
	public com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias getNewImpl() { return backing; }
	
	public CpldEssbaseMemberAlias()
	{
		this.backing = new com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias();
	}
	
	public CpldEssbasePropertyValue getAliasName()
	{
		return null;
	}
	
	public void setAliasName(CpldEssbasePropertyValue aliasName)
	{
	}
	
	/**
	 * Reads backing.getAliasTableId, while setAliasTable writes through backing.setAliasTable.
	 */
	public String getAliasTable()
	{
		return backing.getAliasTableId();
	}
	
	public void setAliasTable(String aliasTable)
	{
		backing.setAliasTable(aliasTable);
	}
	
	/**
	 * Builds a fresh wrapper on each call around the backing's transform, so two calls return
	 * different wrapper objects over the same underlying transform.
	 */
	public CpldEssbaseNameTransformation getNameTransform()
	{
		com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation newXForm = backing.getNameTransform();
		return new CpldEssbaseNameTransformation(newXForm);
	}
	
	public void setNameTransform(CpldEssbaseNameTransformation nameTransform)
	{
		// Unwraps the argument via getNewImpl; a null argument throws NullPointerException here.
		com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation newXForm = nameTransform.getNewImpl();
		backing.setNameTransform(newXForm);
	}
	
	public PropertyValue toPropertyValue()
	{
		return null;
	}
	
	public String toCplString()
	{
		return null;
	}
	
	public static ArrayList<CpldEssbaseMemberAlias> getMemberAliasArrayFromProps(PropertyValue[] members) throws CPException
	{
		// The new class reads the records. The old model keeps no driver or model location here, so
		// a record that names its alias table by external address cannot be resolved and throws.
		ArrayList<com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias> newArray =
			com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(null, null, members);
		
		// Each new-model alias is wrapped in turn, so the result has the same size and order as
		// the parsed list.
		ArrayList<CpldEssbaseMemberAlias> retArray = new ArrayList<CpldEssbaseMemberAlias>();
		
		Iterator<com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias> newIter = newArray.iterator();
		while ( newIter.hasNext() )
		{
			com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMemberAlias currNew = newIter.next();
			CpldEssbaseMemberAlias currOld = new CpldEssbaseMemberAlias(currNew);
			retArray.add(currOld);
		}
		
		return retArray;
	}
	
	public void print()
	{
		backing.print();
	}
}
