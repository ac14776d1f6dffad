/*
 * Base for default-property lists. Each addProperty overload wraps a name and a string, int or
 * boolean value in a new cpldProperty and appends it, so getProperties returns the live list in
 * insertion order. Subclasses fill the list from their own constructors, which run after this
 * constructor has created it.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.clients.admin.cpld.cpldProperty;

import java.util.ArrayList;

public class defProperties
{
   ArrayList <cpldProperty> plist;
   
   public defProperties()
   {
      plist = new ArrayList<cpldProperty>();
   }
   /**
    * Duplicate names are not checked; adding the same name twice keeps both entries, and
    * getPropertyByTag then finds the first.
    */
   void addProperty(String prpName, String prpValue)
   {
      cpldProperty p = new cpldProperty(prpName);
      p.setValue(prpValue);
      plist.add(p);
   }
   void addProperty(String prpName, int prpValue)
   {
      cpldProperty p = new cpldProperty(prpName);
      p.setIntValue(prpValue);
      plist.add(p);
   }
   void addProperty(String prpName, boolean prpValue)
   {
      cpldProperty p = new cpldProperty(prpName);
      p.setBoolValue(prpValue);
      plist.add(p);
   }
 
   public ArrayList <cpldProperty> getProperties()
   {
      return plist;
   }
}
