/*
 * Holds an ordered list of named properties. Each addProperty overload creates one entry and sets
 * it through the setter that matches the argument's type, and getProperties returns the list
 * itself, not a copy.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class DefProperties 
{
	ArrayList<cpldProperty>	plist	=	new ArrayList<cpldProperty>();
	
	void addProperty(String prpName, String prpValue)
	{
		cpldProperty	p = new	cpldProperty(prpName);
		
		p.setValue(prpValue);
		
		plist.add(p);
	}

	void addProperty(String prpName, int prpValue) //integer
	{
		cpldProperty p = new cpldProperty(prpName);
		
		p.setIntValue(prpValue);
		
		plist.add(p);
	}

	void addProperty(String prpName, boolean prpValue) //boolean
	{
		cpldProperty p = new cpldProperty(prpName);
		
		p.setBoolValue(prpValue);
		
		plist.add(p);
	}

	public ArrayList<cpldProperty> getProperties()
	{
		return	plist;
	}
	
}
