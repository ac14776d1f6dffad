/*
 * Builds an in-memory tree for a named mini schema by sending command strings over a session and
 * connection, then turning each list of names that comes back into child nodes. The constructor
 * stores the descriptor and runs initSetup, which makes two independent passes. Catalogs from
 * sql::getSqlCatalogs become children of this object. Tables of type CUSTOM go into the separate
 * udTables list, each with its columns and their property tables. The XX-prefixed methods walk
 * catalog, schema, table and column in turn, building each command from the names of the node's
 * ancestors. Fetch errors are printed to standard error and leave the tree partly filled.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

public class CpldMiniSchema extends MSBase
{
  String name;
  Session session;
  Connection connection;
  ArrayList<RJoin> joins;
  ArrayList<RTable> udTables;
  
  /**
   * Prefix that every command built here embeds; it is set at the start of initSetup, so any
   * method that builds a command relies on the constructor having run.
   */
  private String msDescriptor;
  public CpldMiniSchema(Session _session, Connection _connection, String _name)
  {
    setName(_name);
    session = _session;
    connection = _connection;
    joins = new ArrayList<RJoin>();
    udTables = new ArrayList<RTable>();
    
    // Runs last because it sends commands through session and connection and appends to udTables,
    // so all four fields must already be assigned.
    initSetup(_name);
  }
  
  public Session getSession() { return session; }
  public Connection getConnection() { return connection; }
  private void setMSDescriptor(String _msDesc) { msDescriptor = _msDesc; }
  public String getMSDescriptor() { return msDescriptor; }
  
  void initSetup(String _name)
  {
    setMSDescriptor("connection:\\"+CpldUtil.CAT(_name));
    try {
      String cplCmd = "sql::getSqlCatalogs("+getMSDescriptor()+")";
      String[] childList =
        LanguageInterface.fetchStringArray(session, connection, cplCmd);
      // Each catalog is attached to this object before its subtree is set up, so its parent link
      // exists when descendants look up ancestor names.
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        RCatalog rCat = new RCatalog(this, childName);
        addChildren(rCat);
        initSetupCatalog(rCat);
      }
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetup():"+_name+
             "\tException:" + e);
    }
    
    // This pass has its own try, so it still runs when the catalog pass fails; a failure partway
    // keeps the tables already added.
    try {
      // Selects the names of tables in the descriptor whose type equals CUSTOM; these go only into
      // udTables, not into the catalog tree.
      String cplCmd = "{list of $table.name for $table in "+getMSDescriptor()+" such that $table.type == "+CpldUtil.STR("CUSTOM")+"}";
      String[] childList =
        LanguageInterface.fetchStringArray(session, connection, cplCmd);
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        RTable rTbl = new RTable(this, childName);
        udTables.add(rTbl);
        initSetupUDTable(rTbl);        
      }
    } catch (CPException e) {
      System.err.println("Error reading User defined Meta Schema initSetup():"+_name+
             "\tException:" + e);
    }
  }
  
  /**
   * Fetches the schema names for one catalog from the descriptor and catalog name, attaching each
   * schema before descending into it.
   */
  void XXinitSetupCatalog(RCatalog _rObj)
  {
    try {
      String cplCmd = "sql::getSqlSchemas("+ getMSDescriptor()+ ", "+ CpldUtil.STR(_rObj.getName())+")";
      String[] childList =
        LanguageInterface.fetchStringArray(session, connection, cplCmd);
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        RSchema rSch = new RSchema(_rObj, childName);
        _rObj.addChildren(rSch);
        XXinitSetupSchema(rSch);
      }
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetupCat():"+_rObj.getName()+
             "\tException:" + e);
    }
  }
  
  void XXinitSetupSchema(RSchema _rObj)
  {
    try {
      String schemaName = _rObj.getName();
      String lschema;
      // When isSchemaNull accepts the name, the unquoted word null is sent in place of a quoted
      // schema name.
      if (CpldUtil.isSchemaNull(schemaName))
        lschema = "null";
      else
        lschema = CpldUtil.STR(schemaName);
      String cplCmd = "sql::getTables("+ 
        getMSDescriptor()+ ", "+ 
        CpldUtil.STR(_rObj.getParent().getName())+
        ", "+ lschema +")";
      String[] childList =
        LanguageInterface.fetchStringArray(session, connection, cplCmd);
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        // Names accepted by isSchemaNull get no RTable node and are not descended into.
        if (CpldUtil.isSchemaNull(childName))
          continue;
        RTable rTbl = new RTable(_rObj, childName);
        _rObj.addChildren(rTbl);
        XXinitSetupTable(rTbl);
      }
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetupCat():"+_rObj.getName()+
             "\tException:" + e);
    }
  }
  
  void XXinitSetupTable(RTable _rObj)
  {
    try {
      // The table's parent is its schema and its grandparent is its catalog; the command passes
      // catalog, schema and table in that order.
      String schemaName = _rObj.getParent().getName();
      String lschema;
      if (CpldUtil.isSchemaNull(schemaName))
        lschema = "null";
      else
        lschema = CpldUtil.STR(schemaName);
      String cplCmd = "sql::getColumns("+ 
        getMSDescriptor()+ ", "+ 
        CpldUtil.STR(_rObj.getParent().getParent().getName())+
        ", "+ lschema + ", "+
        CpldUtil.STR(_rObj.getName())+")";
      String[] childList =
        LanguageInterface.fetchStringArray(session, connection, cplCmd);
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        RColumn rColl = new RColumn(_rObj, childName);
        _rObj.addChildren(rColl);
        XXinitSetupColumn(rColl);
      }
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetupCat():"+_rObj.getName()+
             "\tException:" + e);
    }
  }
  
  void XXinitSetupColumn(RColumn _rObj)
  {
    // Needs a full chain: parent table, grandparent schema, great-grandparent catalog.
    String schemaName = _rObj.getParent().getParent().getName();
    String lschema;
    if (CpldUtil.isSchemaNull(schemaName))
      lschema = "null";
    else
      lschema = CpldUtil.STR(schemaName);
    try {
      // Holds the shared argument list, including the closing parenthesis, so each of the five
      // commands below is a function name plus this suffix.
      String cplCmdFix = getMSDescriptor()+ ", "+ 
        CpldUtil.STR(_rObj.getParent().getParent().getParent().getName())+
        ", "+ lschema + ", "+
        CpldUtil.STR(_rObj.getParent().getName())+", "+
        CpldUtil.STR(_rObj.getName())+")";
      String cplCmd;
      cplCmd = "SqlEss::getColumnDataType("+cplCmdFix;
      // All five fetches run in one try, so if one throws, the setters after it are skipped and
      // the column keeps only the attributes set so far.
      _rObj.setColumnDataType(LanguageInterface.fetchInteger(session, connection, cplCmd));
      cplCmd = "SqlEss::getColumnTypeName("+cplCmdFix;
      _rObj.setColumnTypeName(LanguageInterface.fetchString(session, connection, cplCmd));
      cplCmd = "SqlEss::getColumnSize("+cplCmdFix;
      _rObj.setColumnSize(LanguageInterface.fetchInteger(session, connection, cplCmd));
      cplCmd = "SqlEss::getColumnIsNullable("+cplCmdFix;
      _rObj.setColumnIsNullable(LanguageInterface.fetchString(session, connection, cplCmd));
      cplCmd = "SqlEss::getColumnPKName("+cplCmdFix;
      _rObj.setColumnPKName(LanguageInterface.fetchString(session, connection, cplCmd));
      
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetupCat():"+_rObj.getName()+
             "\tException:" + e);
    }
  }
  
  /**
   * The type is set before any fetch, so the table stays CUSTOM even when the column lookup below
   * throws.
   */
  void initSetupUDTable(RTable _rObj)
  { // From the mini-schema
    // discover the columns
    // property:columns
    // set each in RColumn
    initSetupUDTableProp(_rObj);
    try {
      // Lists the column names of this table inside the descriptor; the table name goes through
      // CAT here, while the properties command below wraps it in single quotes directly.
      String cplCmd = "{ list of $column.name for $column in "+ msDescriptor+"::"+CpldUtil.CAT(_rObj.getName())+"}";
      String[] childList =
        LanguageInterface.fetchStringArray(getSession(), getConnection(), cplCmd);
      for (int i=0; i<childList.length; i++)
      {
        String childName = childList[i];
        RColumn rCol = new RColumn(_rObj, childName);
        _rObj.addChildren(rCol);
        // Sends one properties script per column, and every table result it returns is passed to
        // initSetupColumn for that column, in order; two result tables mean two calls.
        cplCmd = "send "+msDescriptor+"::'"+_rObj.getName()+"'.'"+childName+"'.properties;";
        ArrayList<Result> allResults = getSession().runScript(getConnection(), cplCmd);    
        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        int n = results.size();
        for (int j=0; j<n; j++)
        {
          TableResult result = results.get(j);      
          TableResultIterator iterator = result.getIterator();
          initSetupColumn(rCol, iterator); 
        }
      }
    } catch (CPException e) {
      System.err.println("Error reading Mini Schema initSetupTable():"+_rObj.getName()+
             "\tException:" + e);
    }
    
  }
  
  void initSetupUDTableProp(RTable _rObj)
  { // User defined tables are always of type CUSTOM
    String tblType = "CUSTOM";
    _rObj.setType(tblType);
  }
  
  /**
   * These return the live list, and setUDTables replaces it; if null is passed in, a later
   * addUDTable throws NullPointerException.
   */
  public ArrayList<RTable> getUDTables() { return udTables; }
  public void setUDTables(ArrayList<RTable> lst) { udTables = lst; }
  public void addUDTable(RTable obj) { udTables.add(obj); }
  
  /**
   * In the shown code, joins starts empty and changes only through these accessors.
   */
  public ArrayList<RJoin> getJoins() { return joins; }
  public void setJoins(ArrayList<RJoin> lst) { joins = lst; }
  public void addJoin(RJoin obj) { joins.add(obj); }
  
  /**
   * Prints only this object's name, not its catalogs or tables.
   */
  public void print()
  {
    System.out.println("CpldMiniSchema->"+
                       "\tName:"+getName());
  }
  
}
