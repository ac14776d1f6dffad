/*
 * Scans the list in order and returns the first property whose name equals the tag exactly, case
 * included, or null when none matches or the list is empty.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class PropertyHelper 
{
	public cpldProperty	getPropertyByTag(ArrayList<cpldProperty>	pPrpList , String  pTag)  
	{ 
				cpldProperty			p = null ;
				cpldProperty			lProperty = null ; 
	
				for(int i = 0 ; i < pPrpList.size() ; i++)
				{
					lProperty = pPrpList.get(i) ;
					
					if(lProperty.getName().compareTo(pTag) == 0)
					{
						p = pPrpList.get(i) ;
						
						break ;
						
					}
				}
				
	
				return	p ;
	}
	
}
