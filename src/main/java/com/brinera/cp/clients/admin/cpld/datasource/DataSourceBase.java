/*
 * Base node of the datasource tree, holding a name, an id, one parent and a list of children that
 * the constructor creates empty. Subclasses decide how setParent, setChildren and addChildren link
 * nodes, and these may throw CPException. The Simple variants assign or append directly instead. A
 * static helper escapes double quotes in a string.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;

public abstract class DataSourceBase
{
  String name;
  String id;
  DataSourceBase parent;
  /**
   * Created in the constructor so addChildrenSimple works at once; setChildrenSimple swaps in the
   * caller's list.
   */
  ArrayList<DataSourceBase> children;
  
  public DataSourceBase()
  {
    children = new ArrayList<DataSourceBase>();
  }
  
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  
  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  
  public DataSourceBase getParent() { return parent; }
  public ArrayList<DataSourceBase> getChildren() { return children; }
  
  // The XXXSimple() methods set the fields directly, without the
  // extra handling of the abstract setters
  public void setParentSimple(DataSourceBase obj)  { parent = obj; }
  public abstract void setParent(DataSourceBase parent) throws CPException;
  public void setChildrenSimple(ArrayList<DataSourceBase> list) { children = list; }
  public void addChildrenSimple(DataSourceBase obj)  { children.add(obj); }
  public abstract void setChildren(ArrayList<DataSourceBase> children) throws CPException;
  public abstract void addChildren(DataSourceBase child) throws CPException;
  
  /**
  * Escapes double quotes ('"') with a backslash, leaving characters
  * already escaped with a backslash as they are.
  */

  public static String DQPE( String untrustedStr )
  {
    // A null argument throws NullPointerException here.
    char[] untrustedArray = untrustedStr.toCharArray();
    

    String tStr = new String("");
    int len = untrustedArray.length;
    int ii = 0;
    // True when the previous character was a backslash, so the next one is copied unchanged; thus
    // a"b becomes a\"b while a\"b stays a\"b.
    boolean inEscape = false;
    for (ii = 0; ii < len; ii++)
    {
      char currChar = untrustedArray[ii];
      
      if (inEscape)
      {
        tStr += currChar;
        inEscape = false;
        continue;
      }
      switch (currChar)
      {
          case '"' :

              tStr += '\\';
              tStr += '"';

          break;
          case '\\' :

            tStr += currChar;
            inEscape = true;

          break;
          default :
            tStr += currChar;
      }
    }
    // A trailing lone backslash would escape whatever follows the result, so a second one is
    // appended: ab\ becomes ab\\.
    if (inEscape)
      tStr += '\\';
    return tStr;
  }    
}
