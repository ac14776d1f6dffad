/*
 * Static string helpers for building CPL text. They wrap values in single or double quotes,
 * optionally passing them through CplUtil.cplInstrument first, double single quotes, and treat a
 * schema name as absent when it is null or the text null.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.cplutil.client.CplUtil;

public class CpldUtil
{
   static String cpldInstrument(String in)
   {
      return CplUtil.cplInstrument(in); 
   }
   
   /**
    * Example: abc becomes 'abc'; a null input gives null.
    */
   public static String CAT(String in)
   {
      if (in == null)
         return null;
      
      String out = "'"+in+"'";
      return out;
   }
   
   /**
    * Always instruments first; if cplInstrument yields null, the method returns null rather than a
    * quoted string.
    */
   public static String STR(String in)
   {
      String s= cpldInstrument(in);
      if (s == null)
         return null;
      
      String out = "\""+s+"\"";
      return out;
   }
   
   /**
    * With instrument false, the input is quoted as it is, so abc becomes "abc".
    */
   public static String STR(String in, boolean instrument)
   {
      String s = in;
      if (instrument)
         s = cpldInstrument(in);
         
      if (s == null)
         return null;
      
      String out = "\""+s+"\"";
      return out;
   }
   
   /**
    * Both a real null and the four-character text null count as no schema. The compare is
    * case-sensitive, so NULL does not.
    */
   public static boolean isSchemaNull(String schName)
   {
      if ((schName == null) || (schName.compareTo("null") == 0) )
         return true;
      else
         return false;
   }
   
   /* Escapes single quotes in the user input by doubling them. */
   public static String HandleSplChars(String in)
   {
      if (in == null)
         return null;
      
      // replaceAll takes a regex, but a single quote has no regex meaning there, so O'Neil becomes
      // O''Neil.
      String out = in.replaceAll("'", "''");
      return out;
   }

}
