/*
 * Holds a lazily loaded tree of catalog, schema, table and column nodes whose root is a
 * CpldMiniSchema, and fills it by sending script commands through the root's session and
 * connection. getChildren dispatches on the node's runtime type to an initSetup loader. The loader
 * builds a command from the ancestor names, runs it, wraps each returned name or row in a child
 * node and gives that child a '#'-joined fullpath. Loaders reach the root by walking a fixed
 * number of parent links, one per level, so nodes must sit at their proper depth. Script errors
 * are printed to standard error and leave the node with whatever children were added before the
 * failure.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base node of the tree; getChildren handles the RCatalog, RSchema, RTable and RColumn kinds, and
 * equals treats two nodes of any kind with matching paths as equal.
 */
public class MSBase {
  String name;
  MSBase parent;
  /**
   * An empty list is the "not loaded yet" marker for getChildren, so setChildren with an empty
   * list makes the next getChildren call load again.
   */
  ArrayList<MSBase> children = new ArrayList<MSBase>();
  /**
   * Set by loaders, not constructors: root "ms1", catalog "sales", schema "dbo" and table "orders"
   * give "ms1#sales#dbo#orders". A catalog gets its own path only when its schemas load, so until
   * then it is null and equals falls back to identity.
   */
  String fullpath; // Used for comparison between two objects

  MSBase() {

  }

  public String getName() { return name; }
  public void setName(String newName) { name = newName; }

  public void setParent(MSBase newParent) { parent = newParent; }
  public MSBase getParent() { return parent; }

  /**
   * @return the children, loading them on first access
   */
  public ArrayList<MSBase> getChildren() {
    // Get the children
    if (children.size() > 0) return children;

    // A node whose load yields nothing, such as a flat-file catalog or a failed query, stays empty
    // and is queried again on every call. RColumn and any other kind fall through with no load.
    if ( this instanceof RCatalog) {
      initSetupCatalog((RCatalog)this);
    } else if ( this instanceof RSchema) {
      initSetupSchema((RSchema)this);
    } else if ( this instanceof RTable) {
      initSetupTable((RTable)this);
    } else if ( this instanceof RColumn) {
    }

    return children;
  }
  public void setChildren(ArrayList<MSBase> newChildren) { children = newChildren; }

  public void addChildren(MSBase child) { children.add(child); }

  /**
   * Goes through getChildren, so a lookup can trigger a load; matching is exact and
   * case-sensitive, the first match wins, and null means no child has that name.
   */
  public MSBase getChildrenByName(String name) {
    for(MSBase o : getChildren()) {
      if (o.getName().compareTo(name) == 0) {
        return o;
      }
    }
    return null;
  }

  /**
   * Precondition: the catalog's parent is the CpldMiniSchema root. Adds one RSchema per name the
   * script returns.
   */
  void initSetupCatalog(RCatalog _rObj) {
    CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent();
    // sql::getSqlSchemas("connection description", CatalogName);

    _rObj.fullpath = _rObj.getParent().getName() + "#" + _rObj.getName();

    try {
      // Flat file connections have no schemas
      ConnectionEntity currConnEnt = LanguageInterface.fetchConnection(msObj.getSession(), msObj.getConnection(), name);
      boolean isFlatfile = false;
      if (currConnEnt != null) isFlatfile = currConnEnt.isFlatfile();

      String cplCmd = "sql::getSqlSchemas(" + msObj.getMSDescriptor() + ", " + CpldUtil.STR(_rObj.getName()) + ")";
      // Stays empty for flat-file connections, so the loop below adds no schemas.
      String []childList = new String[0];
      if ( !isFlatfile) {
        childList = LanguageInterface.fetchStringArray(msObj.getSession(), msObj.getConnection(), cplCmd);
      }

      for(int i = 0; i < childList.length; ++i) {
        String childName = childList[i];
        RSchema rSch = new RSchema(_rObj, childName);

        rSch.fullpath = _rObj.getParent().getName() + "#" + _rObj.getName() + "#" + rSch.getName();

        _rObj.addChildren(rSch);
      }
    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupCatalog():" + _rObj.getName() + "\tException:" + e);
    }
  }


  /**
   * Precondition: schema, then catalog, then root. One script lists every table of the schema as a
   * record with NAME and TYPE, applying sql::getSqlTableType to each $item from sql::getSqlTables,
   * so one run yields both values per table.
   */
  void initSetupSchema(RSchema _rObj) {
    String s, lschema;
    CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent().getParent();
    s = _rObj.getName();
    // Names that CpldUtil.isSchemaNull accepts are sent as the bare word null instead of through
    // CpldUtil.STR.
    if (CpldUtil.isSchemaNull(s)) lschema = "null";
    else  lschema = CpldUtil.STR(s);

    try {
      String newCplCmd = "send "
      + "{list of <<'NAME' = $item, 'TYPE' =  sql::getSqlTableType(" + msObj.getMSDescriptor()
      + ", " + CpldUtil.STR(_rObj.getParent().getName()) + ", " + lschema + ", $item) >> "
      + " for $item in sql::getSqlTables(" + msObj.getMSDescriptor() +", "+ CpldUtil.STR(_rObj.getParent().getName()) + ", " + lschema + ") };";

      // Query 1
      ArrayList<Result> allResults1 = msObj.getSession().runScript(msObj.getConnection() , newCplCmd);
      ArrayList<TableResult> results1 = ResultUtil.extractTableResults(allResults1);
      int n1 = results1.size();
      for(int l = 0; l < n1; ++l){
        TableResult result = results1.get(l);
        TableResultIterator iterator = result.getIterator();
        int knt = iterator.getColumnCount();
        while(iterator.hasMoreRows()) {
          // The child is added before its cells are read, so a row whose NAME cell is null still
          // appears, named "".
          RTable rTbl = new RTable(_rObj, "");
          _rObj.addChildren(rTbl);
          for(int k = 0; k < knt; k++) {
            Header header = iterator.getColumnHeader(k);
            String hdrTag = header.getTag();
            // Header tags match ignoring case; a cell is used only when both getObject and
            // getString are non-null.
            if (hdrTag.equalsIgnoreCase("NAME") && iterator.getObject() != null ) {
              if (iterator.getString() != null) rTbl.setName(iterator.getString());
            } else if (hdrTag.equalsIgnoreCase("TYPE") && iterator.getObject() != null  && iterator.getString() != null) {
              rTbl.setType(iterator.getString());
            }
            // The iterator keeps a cursor and getString reads the current cell, so nextColumn must
            // follow every header and nextRow every row, or values come from the wrong cell.
            iterator.nextColumn();
          }
          iterator.nextRow();

          // Built after the row is read so it includes the table name.
          rTbl.fullpath = msObj.getName() + "#" +
                          _rObj.getParent().getName() + "#" +
                          _rObj.getName() + "#" +
                          rTbl.getName();
        }
      }
    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupSchema():" + _rObj.getName() + "\tException:" + e);
    }
  }

  /**
   * Sets the schema's comments from the first column of the first table result; with several rows
   * the last one wins. Expects at least one table result, as results.get(0) is read directly.
   */
  void initSetupSchemaProp(RSchema _rObj) {
    String s, lschema;
    CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent().getParent();
    s = _rObj.getName();
    if (CpldUtil.isSchemaNull(s)) lschema = "null";
    else  lschema = CpldUtil.STR(s);

    try {
      String cplCmd = "send SqlEss::getSqlSchemaProperties" + "(" + msObj.getMSDescriptor() 
      + ", " + CpldUtil.STR(_rObj.getParent().getName(), false)  
      + ", " + lschema + ");";

      ArrayList<Result> allResults = msObj.getSession().runScript(msObj.getConnection() , cplCmd);
      ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
      TableResultIterator iterator = results.get(0).getIterator();
      int colSize = iterator.getColumnCount();
      while(iterator.hasMoreRows()) {
        for(int j = 0; j < colSize; j++) {
          switch (j) {
            case 0: _rObj.setComments(iterator.getString()); break;
            default:
          }
          iterator.nextColumn();
        }
        
        iterator.nextRow();
      }
    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupSchemaProp():" + _rObj.getName() + "\tException:" + e);
    }
  }

  /**
   * Precondition: table, schema, catalog, root. One script returns a record per column: its name
   * under COLUMN and a composite from sql::getSqlColumnProperties under Properties.
   */
  void initSetupTable(RTable _rObj) {
    try {
      String s, lschema;
      CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent().getParent().getParent();
      s = _rObj.getParent().getName();
      if (CpldUtil.isSchemaNull(s)) lschema = "null";
      else  lschema = CpldUtil.STR(s);

      String newCplCmd = "send "
      + "{list of <<'COLUMN' = $item, 'Properties' ="
      + " sql::getSqlColumnProperties(" + msObj.getMSDescriptor() + ", " + CpldUtil.STR(_rObj.getParent().getParent().getName())
      + ", " + lschema + ", " + CpldUtil.STR(_rObj.getName()) + ", $item) >> "
      + "for  $item in sql::getSqlColumns(" + msObj.getMSDescriptor() +", "+ CpldUtil.STR(_rObj.getParent().getParent().getName())
      + ", " + lschema + ", " + CpldUtil.STR(_rObj.getName()) +")"
      + "};";

      ArrayList<Result> allResults1 = msObj.getSession().runScript(msObj.getConnection() , newCplCmd);
      ArrayList<TableResult> results1 = ResultUtil.extractTableResults(allResults1);
      int n1 = results1.size();
      for(int l = 0; l < n1; ++l){
        TableResult result = results1.get(l);
        TableResultIterator iterator = result.getIterator();
        int knt = iterator.getColumnCount();
        while(iterator.hasMoreRows()) {
          // One RColumn per row, but it joins the table's children only when the COLUMN cell is
          // non-null.
          RColumn rCol = new RColumn(_rObj, "");
          new ArrayList<String>();
          for(int k = 0; k < knt; k++) {
            Header header = iterator.getColumnHeader(k);
            String hdrTag = header.getTag();
            if (hdrTag.equalsIgnoreCase("COLUMN") && iterator.getObject() != null  && iterator.getString() != null) {

              String colName = iterator.getString();
              rCol.setName(colName);
              _rObj.addChildren(rCol);
            } 
            if (hdrTag.equalsIgnoreCase("Properties") && iterator.getObject() != null ) {
              // Composite tags match exactly and case-sensitively; null values are skipped,
              // unknown tags ignored, and numbers and flags are cast to Integer or Boolean, so
              // another type there throws ClassCastException, which the CPException handler does
              // not catch.
              HashMap<String, PropertyValue> properties = iterator.getComposite();
              for(PropertyValue pv : properties.values()){
                if (pv.getPropertyValue() == null) continue;
                String prpTag = pv.getDescriptor().getTag();
                if (prpTag.equals("Data Type")) rCol.setColumnDataType((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Column Size")) rCol.setColumnSize((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Decimal Digits")) rCol.setColumnDecimalDigits((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Num Prec Radix")) rCol.setColumnNumPrecRadix((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Nullable")) rCol.setColumnNullable((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Char Octet Length")) rCol.setColumnCharOctetLength((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Ordinal Position")) rCol.setColumnOrdinalPosition((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Pk Key Seq")) rCol.setColumnPKeySeq((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Fk Key Seq")) rCol.setColumnFKeySeq((Integer)pv.getPropertyValue());
                else if (prpTag.equals("Is Unique")) rCol.setColumnIsUnique((Boolean)pv.getPropertyValue());
                else if (prpTag.equals("Type Name")) rCol.setColumnTypeName(pv.getPropertyValueString());
                else if (prpTag.equals("Is Nullable")) rCol.setColumnIsNullable(pv.getPropertyValueString());
                else if (prpTag.equals("Pk Name")) rCol.setColumnPKName(pv.getPropertyValueString());
                else if (prpTag.equals("Fk Name")) rCol.setColumnFKName(pv.getPropertyValueString());
                else if (prpTag.equals("Remarks")) rCol.setColumnRemarks(pv.getPropertyValueString());
                else if (prpTag.equals("Column Def")) rCol.setColumnDef(pv.getPropertyValueString());
                else if (prpTag.equals("Comments")) rCol.setColumnComments(pv.getPropertyValueString());
              }
            }
            iterator.nextColumn();
          }
          iterator.nextRow();
          // Five parts, e.g. "ms1#sales#dbo#orders#id".
          rCol.fullpath = msObj.getName() + "#" +
                          _rObj.getParent().getParent().getName() + "#" +
                          _rObj.getParent().getName() + "#" +
                          _rObj.getName() + "#" +
                          rCol.getName(); 
        }
      }
    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupTable():" + _rObj.getName() + "\tException:" + e);
    }
  }

  /**
   * Reads one table's type with a single sql::getSqlTableType call, the same value initSetupSchema
   * takes from each TYPE field.
   */
  void initSetupTableProp(RTable _rObj){
    String s, lschema;
    CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent().getParent().getParent();
    s = _rObj.getParent().getName();
    if (CpldUtil.isSchemaNull(s)) lschema = "null";
    else  lschema = CpldUtil.STR(s);

    try {
      String cplCmd = "sql::getSqlTableType(" + msObj.getMSDescriptor()
      + ", " + CpldUtil.STR(_rObj.getParent().getParent().getName())  + ", " + lschema + ", "
        + CpldUtil.STR(_rObj.getName()) + ")";

      String tblType = LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd);
        _rObj.setType(tblType);

    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupTableProp():" + _rObj.getName() + "\tException:" + e);
    }
  }

  /**
   * Applies every cell of every remaining row to the same column node, so with several rows later
   * values overwrite earlier ones. The assert runs only with assertions enabled.
   */
  void initSetupColumn(RColumn _rObj, TableResultIterator iterator) {
    int knt = iterator.getColumnCount();
    while(iterator.hasMoreRows()) {
      new ArrayList<String>();
      for(int j = 0; j < knt; j++) {
        Header header = iterator.getColumnHeader(j);
        // Make sure not composite
        assert !header.getType().equals(ResultTypes.ContentType.NESTED) 
              && !header.getType().equals(ResultTypes.ContentType.EXPRESSION);
        initSetupColumnValue(_rObj, header, iterator);
        iterator.nextColumn();
      }
      iterator.nextRow();
    }
  }

  /**
   * The header tag chooses the setter by exact, case-sensitive match; unknown tags are ignored.
   * Only key sequences and PK/FK names test isAtNull, mapping a null cell to 0 or null.
   */
  void initSetupColumnValue(RColumn _rObj, Header header, TableResultIterator it) {
    String tag = header.getTag();
    if (tag.compareTo("Data Type") == 0) 
      _rObj.setColumnDataType(it.getInteger());
    else if (tag.compareTo("Column Size") == 0) 
      _rObj.setColumnSize(it.getInteger());
    else if (tag.compareTo("Decimal Digits") == 0) 
      _rObj.setColumnDecimalDigits(it.getInteger());
    else if (tag.compareTo("Num Prec Radix") == 0) 
      _rObj.setColumnNumPrecRadix(it.getInteger());
    else if (tag.compareTo("Nullable") == 0) 
      _rObj.setColumnNullable(it.getInteger());
    else if (tag.compareTo("Char Octet Length") == 0) 
      _rObj.setColumnCharOctetLength(it.getInteger());
    else if (tag.compareTo("Ordinal Position") == 0) 
      _rObj.setColumnOrdinalPosition(it.getInteger());
    else if (tag.compareTo("Pk Key Seq") == 0) 
      _rObj.setColumnPKeySeq(it.isAtNull() ? 0 : it.getInteger());
    else if (tag.compareTo("Fk Key Seq") == 0) 
      _rObj.setColumnFKeySeq(it.isAtNull() ? 0 : it.getInteger());
    else if (tag.compareTo("Is Unique") == 0) 
      _rObj.setColumnIsUnique(it.getBoolean());
    else if (tag.compareTo("Type Name") == 0) 
      _rObj.setColumnTypeName(it.getString());
    else if (tag.compareTo("Is Nullable") == 0) 
      _rObj.setColumnIsNullable(it.getString());
    else if (tag.compareTo("Pk Name") == 0) 
      _rObj.setColumnPKName(it.isAtNull() ? null : it.getString());
    else if (tag.compareTo("Fk Name") == 0) 
      _rObj.setColumnFKName(it.isAtNull() ? null : it.getString());
    else if (tag.compareTo("Remarks") == 0) 
      _rObj.setColumnRemarks(it.getString());
    else if (tag.compareTo("Column Def") == 0) 
      _rObj.setColumnDef(it.getString());
    else if (tag.compareTo("Comments") == 0) 
      _rObj.setColumnComments(it.getString());
  }

  /**
   * Dumps each cell of each remaining row to standard error as tag, type and value, with a blank
   * line between rows; no node is changed.
   */
  void iniCol(TableResultIterator iterator) {
    int knt = iterator.getColumnCount();
    while(iterator.hasMoreRows()) {
      new ArrayList<String>();
      for(int j = 0; j < knt; j++) {
        // Stays empty for header types other than INTEGER, BOOLEAN and STRING.
        String v = new String();
        switch (iterator.getColumnHeader(j).getType()) {
          case INTEGER: v = "" + iterator.getInteger(); break;
          case BOOLEAN: v = "" + iterator.getBoolean(); break;
          case STRING: v = "" + iterator.getString(); break;
          default: break;
        }
        Header header = iterator.getColumnHeader(j);
        assert !header.getType().equals(ResultTypes.ContentType.NESTED) 
              && !header.getType().equals(ResultTypes.ContentType.EXPRESSION);
        System.err.print("\taj\t" + header.getTag() + "\t" + header.getType().toString());
        System.err.println("\t" + v);
        iterator.nextColumn();
      }
      System.err.println("");
      iterator.nextRow();
    }
  }

  /**
   * Precondition: column, table, schema, catalog, root. Fetches each property with its own call,
   * fourteen round trips in the order shown; a failure stops the sequence, keeping values already
   * set. getColumnKeySeq fills the primary key sequence; foreign key fields and comments are not
   * set here.
   */
  void initSetupColumn(RColumn _rObj) {
    String s, lschema;
    s = _rObj.getParent().getParent().getName();
    if (CpldUtil.isSchemaNull(s)) lschema = "null";
    else  lschema = CpldUtil.STR(s);

    try {
      CpldMiniSchema msObj = (CpldMiniSchema)_rObj.getParent().getParent().getParent().getParent();
      // Shared argument tail with the closing parenthesis: descriptor, catalog, schema, table,
      // column; "SqlEss::getColumnSize(" plus this tail is a full call.
      String  cplCmdFix = msObj.getMSDescriptor()
          + ", " + CpldUtil.STR(_rObj.getParent().getParent().getParent().getName())
          + ", " + lschema + ", " + CpldUtil.STR(_rObj.getParent().getName()) +
          ", " + CpldUtil.STR(_rObj.getName()) + ")";
      String cplCmd;

      cplCmd = "SqlEss::getColumnDataType(" +  cplCmdFix;
      _rObj.setColumnDataType(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnTypeName(" +  cplCmdFix;
      _rObj.setColumnTypeName(LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnSize(" +  cplCmdFix;
      _rObj.setColumnSize(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnIsNullable(" +  cplCmdFix;
      _rObj.setColumnIsNullable(LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnPKName(" +  cplCmdFix;
      _rObj.setColumnPKName(LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnDecimalDigits(" +  cplCmdFix;
      _rObj.setColumnDecimalDigits(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnNumPrecRadix(" +  cplCmdFix;
      _rObj.setColumnNumPrecRadix(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnNullable(" +  cplCmdFix;
      _rObj.setColumnNullable(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnRemarks(" +  cplCmdFix;
      _rObj.setColumnRemarks(LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnDef(" +  cplCmdFix;
      _rObj.setColumnDef(LanguageInterface.fetchString(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnCharOctetLength(" +  cplCmdFix;
      _rObj.setColumnCharOctetLength(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnOrdinalPosition(" +  cplCmdFix;
      _rObj.setColumnOrdinalPosition(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnKeySeq(" +  cplCmdFix;
      _rObj.setColumnPKeySeq(LanguageInterface.fetchInteger(msObj.getSession(), msObj.getConnection(), cplCmd));

      cplCmd = "SqlEss::getColumnIsUnique(" +  cplCmdFix;
      _rObj.setColumnIsUnique(LanguageInterface.fetchBoolean(msObj.getSession(), msObj.getConnection(), cplCmd));
    } catch(CPException e) {
      System.err.println("Error reading Mini Schema initSetupColumn():" + _rObj.getName() + "\tException:" + e);
    }
  }


  /**
   * Final, so every node kind compares alike: "ms1#Sales#dbo" equals "MS1#sales#DBO". If either
   * path is null this reaches Object.equals, which is identity; as this == obj was already
   * handled, that returns false.
   */
  @Override
  public final boolean equals( Object obj ) {
    if ( null == obj ) return false;
    if ( this == obj ) return true;
    if ( !(obj instanceof MSBase) ) return false;

    MSBase otherObj = (MSBase) obj;

    if (fullpath != null && otherObj.fullpath != null) {
      return fullpath.equalsIgnoreCase(otherObj.fullpath);
    }
    return super.equals( obj );
  }

}
