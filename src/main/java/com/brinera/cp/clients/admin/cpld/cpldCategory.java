/*
 * Holds a category's name, id, info and folder, set through the base class, along with a list of
 * hierarchy references and a list of properties; it is built empty or from a CategoryEntity and
 * can dump itself to standard output.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.HierarchyEntityReference;

import java.util.ArrayList;

public class cpldCategory extends  CpldBase 
{
	ArrayList<HierarchyEntityReference> hierarchies;
	ArrayList<cpldProperty> properties;

	public cpldCategory()
	{
		hierarchies = new ArrayList<HierarchyEntityReference>();
		properties = new ArrayList<cpldProperty>();	
	}
	public cpldCategory(CategoryEntity ce)
	{
		// The entity's hierarchy list is stored as returned; if it is null, addHierarchy and
		// addHierarchyId throw NullPointerException, while print just skips the section.
		hierarchies = ce.getHierarchies();
		// Properties always start empty here because the entity's own properties are not read.
		properties = new ArrayList<cpldProperty>();	

		setName(ce.getName());
		setId(ce.getId());
		setInfo(ce.getInfo());	
		setFolder(ce.getFolder());

	}
	public ArrayList<HierarchyEntityReference> getHierarchies()
	{
		return(hierarchies);
	}
	public void setHierarchies(ArrayList<HierarchyEntityReference> pList)
	{
		hierarchies = pList;
	}

	public void addHierarchy(HierarchyEntityReference obj)
	{
		hierarchies.add(obj);
	}
	public void addHierarchyId(String str, String xStr)
	{
		// The reference is built from the two given strings with null as its middle argument.
		hierarchies.add(new HierarchyEntityReference(str, null, xStr));
	}	

	public void addProperty(cpldProperty pPrp)
	{
		properties.add(pPrp);
	}
	public ArrayList<cpldProperty> getProperties()
	{
		return(properties);
	}
	public void setProperties(ArrayList<cpldProperty> pPrpList)
	{
		properties = pPrpList;
	}

	public void print()
	{
		System.out.println("cpldCategory->"+
				"\tName:"+getName()+
				"\tId:"+getId()+
				"\tInfo:"+getInfo()+
				"\tFolder:"+getFolder());
		System.out.print("\tHierarchies->");
		// The null check is in the loop condition, so a list set to null through setHierarchies
		// prints an empty section instead of throwing.
		for(int i=0;(hierarchies!=null && i<hierarchies.size());i++)
		{
			System.out.print("\tID:"+hierarchies.get(i).getId());
			System.out.print("\tName:"+hierarchies.get(i).getName());
		}
		System.out.println("");
		System.out.println("\tProperties->");
		for(int i=0;(properties!=null && i<properties.size());i++)
		{
			cpldProperty aPrp = properties.get(i);
			aPrp.print();
		}
	}
}
