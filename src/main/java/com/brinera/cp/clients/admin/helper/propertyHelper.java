/*
 * Finds a property by exact, case-sensitive name, scanning the list front to back. The first match
 * wins, and null comes back when nothing matches or the list is empty.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class propertyHelper
{
   public cpldProperty getPropertyByTag(ArrayList <cpldProperty> pPrpList, String pTag)
   {
      cpldProperty p = null;
      
      for(int i=0; i<pPrpList.size(); i++)
      {
         if (pPrpList.get(i).getName().compareTo(pTag) == 0)
         {
          return pPrpList.get(i);
         }
      }
     return p;
   }

}
