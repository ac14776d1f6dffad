/*
 * Holds an ordered list of id strings for a chain and renders it as a CPL id array such as
 * 'id[]':{a, b}. The list is either copied from a caller's list or read from the backingLevels
 * property of a property holder.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class CpldModelChainId extends CpldModelComponentId
{
  private static final String backingLevelsProp = "backingLevels";
  
  ArrayList<String> chainId = null;
  
  public CpldModelChainId(ArrayList<String> _chainList)
  {
    // The field initializer has already run, so chainId is always null here and a new list is
    // always made.
    if(chainId == null)
    {
      chainId = new ArrayList<String>();
    }
    
    // Copies the elements, so later changes to the caller's list do not reach this id.
    chainId.addAll(_chainList);
  }
  
  @Override
  public String toCplString()
  {
    StringBuilder retVal = new StringBuilder(); //an array of id strings;
    retVal.append("'id[]':{");
    
    Iterator<String> chainIter = chainId.iterator();
    boolean firstId = true;
    while(chainIter.hasNext())
    {
      // Puts ", " before every id except the first; an empty list gives 'id[]':{}.
      if(!firstId)
      {
        retVal.append(", ");
      } 
      else
      {
        firstId = false;
      }
      
      String currId = chainIter.next();
      retVal.append(currId);
    }
    retVal.append("}");
    
    return retVal.toString();
  }
  
  public static CpldModelChainId createFromProperties(PropertiesHolder pStruct)
  {
    Object idArray = pStruct.getPropertyValue(backingLevelsProp);    
    // A null property passes this cast and gives an empty chain; a value of any other type fails
    // here.
    PropertyValue[] pvArray = (PropertyValue[])idArray;
    
    ArrayList<String> _chainId = new ArrayList<String>();
    
    if(idArray instanceof PropertyValue[])
    {
      for(PropertyValue idVal: pvArray)
      {
      	String currId = (String)idVal.getPropertyValue();
      	_chainId.add(currId);
      }
    }
    
    return new CpldModelChainId(_chainId);
  }
}
