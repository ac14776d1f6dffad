package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.cpld.lineage.LineageBpmaDataSourceCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageBpmaHierarchyCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageClassCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDataSetCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDataSourceCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDeployedCubeCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageHierarchyCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageLooseMeasuresCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageModelCenter;
import com.brinera.cp.clients.admin.cpld.metric.MetricClass;
import com.brinera.cp.clients.admin.cpld.metric.RelatedAnalysis;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.TwinSetEntity;
import com.brinera.cp.results.client.UnitEntity;
import com.brinera.cp.transport.util.NetworkAES;
import java.util.ArrayList;

public class cpld extends CpEnv
{
  private static NetworkAES networkAES           = new NetworkAES();
 
  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //get Hierarchy Samples
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  
  
  public ArrayList <CpldHierarchySample> getHierarchySampleList (String _hierId, int _size, boolean isCaptionPreview) throws CPException
  {
    
    cpldHierarchy hchy = getHierarchyByIdCPLD(_hierId);
    
    String cplCmd = "";
    // Time calendar definitions ignore isCaptionPreview and always use the 'cal' sample procedure.
    if(hchy.isTimeCalDefn())  //time calendar definitions are sampled through the 'cal' procedure
      cplCmd = "send 'cal'::'Sample hierarchy' (";
    else
      cplCmd = "send " + (isCaptionPreview?"'Sample hierarchy caption'" : "'Sample hierarchy'") + " (";
    
    // _hierId is pasted into the command unquoted as an object reference, so it must be a valid id
    // expression; _size is passed through as the sample row limit.
    cplCmd += _hierId + ".object, " + _size +");";
    ArrayList <Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    ArrayList <TableResult> results = ResultUtil.extractTableResults(allResults);
    ArrayList <CpldHierarchyTreeNode> leafArray;
    
    // Leaves are read from the locally built tree, so its leaf order has to match the order of
    // rows the server returns.
    leafArray = hchy.getTreeRoot().getLeafArray();
    
    ArrayList <CpldHierarchySample> dataList = new ArrayList<CpldHierarchySample>();
    // Every table result is walked, and j carries over between tables, so leaves keep being
    // consumed in sequence across results.
    int n = results.size();
    for (int i=0; i<n; i++)
    {
      TableResult result = results.get(i);
      TableResultIterator iterator = result.getIterator();  
      
      // j counts processed rows and indexes leafArray in step, so the hierarchy tree must have at
      // least as many leaves as the sample tables have rows in total; otherwise leafArray.get(j)
      // throws IndexOutOfBoundsException.
      for(int j =0; iterator.hasMoreRows(); )
      {
        CpldHierarchySample data = null;
        
        // Calendar samples come back as flat rows read straight from the outer iterator; other
        // hierarchies return each row as a nested table, which is unpacked below.
        if(hchy.isTimeCalDefn())
        {
          data = new CpldHierarchySample(iterator.getColumnCount());
          data.setData(iterator,false);
        }
        else 
        {
          TableResult tr = iterator.getTableResult();
          TableResultIterator tit = tr.getIterator();
          int knt = tit.getColumnCount();
          data = new CpldHierarchySample(knt);
          data.setData(tit,false);
        }
        
        
          // A recursion check runs only when the leaf and its parent both carry a level id and the
          // parent is a real node, not the tree root; every other case counts as not recursive.
          boolean checkRec =true;
          String id1, id2;
          CpldHierarchyTreeNode currLeaf = leafArray.get(j);
          
          id1 = currLeaf.getLevelId();
          id2 = null;
          if(id1!=null)
          {
            CpldHierarchyTreeNode parent = currLeaf.getParent();
            if(parent!=null && !(parent instanceof CpldHierarchyTreeRoot))
            {
              id2 = parent.getLevelId(); 
              if(id2==null) 
                checkRec =false;
            }
            else checkRec = false;
          }
          else checkRec=false;
          // executeBooleanExpression may return null, so the result stays a Boolean and a null
          // answer is read as false further down.
          Boolean result1 = null;
          if(checkRec)
          {
            // One server round trip per sampled row, so a large _size means that many isRecursive
            // calls.
            String cplCmd1 = "send 'isRecursive'(" + id1 + ".object , " + id2 + ".object );";
            result1 = CplNativeInterface.executeBooleanExpression(this, cplCmd1);
          }
          else
            result1 = false;
          
          boolean retVal = false;
          if(result1 != null)
            retVal = result1.booleanValue();
          
          // j is advanced only here, after the leaf lookup, so the next row is paired with the
          // next leaf.
          j++; 
          data.setIsRecursive(retVal);
          dataList.add(data);
        iterator.nextRow();
      }
      
      
    }
                        
    return dataList;
  }

  
  
  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //Scraping the Essbase databases
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  
  //scrapeId is not used.
  public void scrapeEssConnection(String connName, String scrapeId) throws CPException
  {
    // Overload kept for callers that still pass a scrape id; the id is dropped.
    scrapeEssConnection(connName);
  }
  
  public void scrapeEssConnection(String connName) throws CPException
  {
    // The connection name goes through CAT and the command is run under the root folder.
    String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + ";";
    runCPLCommand(cplCmd);
  }
  
  public void scrapeEssConnectionSpecific(String connName, String srcName) throws CPException
  {
    // Same as the full scrape, but limited to the one source named by srcName, which is quoted
    // through STR.
    String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + " import " + STR(srcName) + ";";
    runCPLCommand(cplCmd);
  }
   
  
  public ArrayList<String> getEssScrapeList() throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        String cplCmd = "olap::'getEssScrapeList_DEPRICATED_PROC'()";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        // A null array from the server gives an empty list rather than an error.
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  public ArrayList<String> getEssScrapeAppList(String connId) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // connId is used as an object reference and is not quoted; appName is quoted through STR.
        String cplCmd = "olap::'getEssApplications'(" + connId + ".object)";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssScrapeDbList(String connId, String appName) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        String cplCmd = "olap::'getEssDatabases'(" + connId + ".object," +  STR(appName) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  public String getEssScrapeExportModelName(String connId, String appName, String dbName) throws CPException
  {
    String mname = null;
    try 
    {
        String cplCmd = "olap::'getEssExportModelName'(" + connId + ".object," +  STR(appName) + "," + STR(dbName) + ")";
        mname = LanguageInterface.fetchString(session, connection,  cplCmd);

        
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mname;
  }
  
  @Deprecated
  public boolean deleteEssbaseModel(String _name) throws CPException
  {
    boolean b = false;
     // This only logs and runs the command by name; the overloads below go through a model
     // location instead.
     String cplCmd = "'essmodel'::'DeleteModel_deprecated'(" + STR(_name) + ")"; 
     print(cplCmd);
     b = LanguageInterface.fetchBoolean(session, connection, cplCmd);
    return b;
  }
  
  public boolean deleteEssbaseModel(String _name, String _dsId) throws CPException
  {
    CpldModelLocation modLoc = new CpldModelLocation(_name, _dsId);
    return deleteEssbaseModel(modLoc);
  }
  
  public boolean deleteEssbaseModel(CpldModelLocation modLoc) throws CPException
  {
    boolean b = false;
    
    // The location is bound to $modLoc first so DeleteModel gets it as a single argument.
    String cplCmd = "$modLoc = " + modLoc.toCplString() + ";"; 
    cplCmd += "send 'essmodel'::'DeleteModel'($modLoc);" ;
    
    print(cplCmd);
    b = CplNativeInterface.executeBooleanExpression(this, cplCmd);
    return b;
  }
  
  public ArrayList<String> getEssAppList(String url, String username, String password) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // The password is encrypted with the shared networkAES before it goes into the command
        // text, so only the encrypted form appears in the CPL string. The trailing true goes with
        // this.
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd = "olap::'getEssApplicationNames'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true)";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssDbList(String url, String username, String password, String application) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
      String encPassword = networkAES.netEncrypt(password);
      // Argument order matters here: the encrypted password and its true flag come before the
      // application name.
      String cplCmd = "olap::'getEssDatabaseNames'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true," +  STR(application) + ")";
      String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
      
      for (int i = 0; sa != null && i < sa.length; i++) 
      {
        mlist.add(sa[i]); 
      }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public String getEssLang(String url, String username, String password) throws CPException
  {
    String essLang = "";
    try 
    {
      String encPassword = networkAES.netEncrypt(password);
      String cplCmd = "olap::'getEssLang'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true)";
      essLang = LanguageInterface.fetchString(session, connection, cplCmd);   
    } 
    catch (CPException e) 
    {
      throw e;
    }
    
    return essLang;
  }
  
  public String getEssStudioProperty(String propKey) throws CPException
  {
    String propValue = "";
    try 
    {
      // propKey is wrapped in double quotes by hand rather than through STR, so any quote inside
      // the key ends up in the command as is.
      String cplCmd = "'util'::'getEssStudioProperty'(\"" + propKey + "\")";
      propValue = LanguageInterface.fetchString(session, connection, cplCmd);   
    } 
    catch (CPException e) 
    {
        throw e;
    }
    return propValue;
  }
  
  public ArrayList<String> getEssConnAppList(String connName) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // The connection is passed as a catalog path after "connection: \", not as an object id.
        String cplCmd = "olap::'getEssConnApplicationNames'(connection: \\" + CAT(connName) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssConnDbList(String connName, String application) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
      String cplCmd = "olap::'getEssConnDatabaseNames'(connection: \\" + CAT(connName) + "," +  STR(application) + ")";
      String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
      
      for (int i = 0; sa != null && i < sa.length; i++) 
      {
        mlist.add(sa[i]); 
      }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  
  public boolean checkEssAppDbNameLength(String connName, String name, int appOrDb) throws CPException
  {
    boolean result = false;
    try 
    {
      // appOrDb is passed on as a raw integer that picks whether an application or a database name
      // is checked.
      String cplCmd = "olap::'checkEssAppDbNameLength'(connection: \\" + CAT(connName) + ","  + STR(name) + ","  + String.valueOf(appOrDb) + ")";
      result = LanguageInterface.fetchBoolean(session, connection, cplCmd);
      
    } 
    catch (CPException e) 
    {
      throw e;
    }
    
    return result;
  }
  
  public ArrayList<UnitEntity> getUnits() throws CPException
  {
    ArrayList<UnitEntity> lst = null;
    try
    {
      lst = LanguageInterface.fetchUnits(session,connection);
    }
    catch(CPException e) { throw e; }
    return lst;
  }
  
  
  public ArrayList<AliasSetEntity> getAliasSets(String parentFolderName) throws CPException 
  {
    ArrayList<AliasSetEntity> lst = null;
    try
    {
      lst = LanguageInterface.fetchAliasSets(session, connection, parentFolderName);
    }
    catch(CPException e) { throw e; }
    
    return lst;
  }

  public void modifySqlTableProperties(String connName, String catalog, String schema,
                                       String table, int x, int y, int height, int width,
                                       boolean isFactTable, String comments) throws CPException {

    String lschema = null;

    // A schema that CpldUtil counts as null is sent as the CPL literal null rather than as a
    // quoted string.
    if (CpldUtil.isSchemaNull(schema))
      lschema = "null";
    else
      lschema = STR(schema);
    // The result is bound to $dummy and never read; the properties go in as a literal of type 'sql
    // table properties'.
    String cplCmd = "$dummy=SqlEss::modifySqlTableProperties(" +
                     CAT(connName) + "," + STR(catalog) + "," + lschema + "," + STR(table) +
                     ", \\'system'\\'essmodel'\\'sql table properties':<<" + "'Coord X'=" + x +
                     "," + "'Coord Y'=" + y + "," + "'Height'=" + height + "," + "'Width'=" + width +
                     "," + "'Is Fact Table'=" + isFactTable + "," + "'Comments'=" + STR(comments) +
                     ">>);";
    runCPLCommand(cplCmd);
  }
  
  /**
   * start, commit and rollback only send the command, so callers must pair them themselves.
   */
  public void startTransaction() throws CPException 
  {
    String cplCmd = "start transaction;";
    runCPLCommand(cplCmd);
  }
  
  public void commitTransaction() throws CPException 
  {
    String cplCmd = "commit transaction;";
    runCPLCommand(cplCmd);
  }
  
  public void rollbackTransaction() throws CPException 
  {
    String cplCmd = "rollback transaction;";
    runCPLCommand(cplCmd);
  }
  
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //LINEAGE     HELPER METHODS
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  public boolean isLineageSupported(Object obj) throws CPException
  {
    // Only classes, hierarchies, data sets and Essbase models support lineage; a null obj gives
    // false.
    if( !(obj instanceof cpldClass)      && 
        !(obj instanceof cpldHierarchy)  && 
        !(obj instanceof cpldDataSet)    && 
        !(obj instanceof CpldEssbaseModel) )
      
      return false;
    else 
      return true;
  }
  
  
  /**
   * Each center is built anew on every call and takes this environment with it.
   */
  public LineageClassCenter getLineageClassCenter( String _id) throws CPException
  {
    LineageClassCenter obj = new LineageClassCenter(this, _id);
    return obj;
    
  }
  
  
  public LineageHierarchyCenter getLineageHierarchyCenter(String _id) throws CPException
  {
    LineageHierarchyCenter obj = new LineageHierarchyCenter(this, _id);
    return obj;    
  }
  
  public LineageBpmaHierarchyCenter getLineageBpmaHierarchyCenter(String _id) throws CPException
  {
    LineageBpmaHierarchyCenter obj = new LineageBpmaHierarchyCenter(this, _id);
    return obj;    
  }
  
  public LineageLooseMeasuresCenter getLineageLooseMeasuresCenter (String _id) throws CPException
  {
    LineageLooseMeasuresCenter obj = new LineageLooseMeasuresCenter(this, _id);
    return obj;    
  }
  
  public LineageDataSetCenter getLineageDataSetCenter(String _id) throws CPException
  {
    LineageDataSetCenter obj = new LineageDataSetCenter(this, _id);
    return obj;
  }
  
  public LineageDataSourceCenter getLineageDataSourceCenter(String _id) throws CPException
  {
    LineageDataSourceCenter obj = new LineageDataSourceCenter(this, _id);
    return obj;
  }
  
  public LineageBpmaDataSourceCenter getLineageBpmaDataSourceCenter(String _id) throws CPException
  {
    LineageBpmaDataSourceCenter obj = new LineageBpmaDataSourceCenter(this, _id);
    return obj;
  }
  
  public LineageModelCenter getLineageModelCenter(CpldModelLocation _modelLoc) throws CPException
  {
    LineageModelCenter obj = new LineageModelCenter(this, _modelLoc);
    return obj;
  }

  public LineageDeployedCubeCenter getLineageDeployedCubeCenter(String _dcName) throws CPException
  {
    LineageDeployedCubeCenter obj = new LineageDeployedCubeCenter(this, _dcName);
    return obj;
  }
  
  
  
  
  
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //twin set management
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
 public void createTwinSet(CpldTwinSet tse) throws CPException  
 {
    StringBuilder cpl = new StringBuilder (500);
    cpl.append(FLDR(tse.getFolder()));
    cpl.append("create twinset ");
    cpl.append(CAT(tse.getName()));
    cpl.append(" ");
    // " with " is added only when an info text or at least one equivalence is present, so the bare
    // form "create twinset name ;" stays valid.
    if(tse.getInfo()!= null || tse.getEquivalenceRelationships().size() > 0)
      cpl.append(" with ");
    // Equivalences go inside one schema block separated by commas; the brace opens on the first
    // item and closes after the loop. For two pairs, a~b and c~d, this gives: schema {a.object
    // equivalentTo b.object, c.object equivalentTo d.object}.
    for(int i=0; i<tse.getEquivalenceRelationships().size(); i++)
    {
      if(i==0)
        cpl.append(" schema {");
      else
        cpl.append(", ");
      
      EquivalenceRelationship er = (EquivalenceRelationship) tse.getEquivalenceRelationships().get(i);
      cpl.append(er.getFirstId());
      cpl.append(".object equivalentTo ");
      cpl.append(er.getSecondId());
      cpl.append(".object");
    }
    if(tse.getEquivalenceRelationships().size() > 0)
      cpl.append("} ");
    
    if(tse.getInfo() != null)
    {
      cpl.append(" info ");
      cpl.append(STR(tse.getInfo()));
    }

    
    cpl.append(";");

    runCPLCommand(cpl.toString());
  }
  
  
  public void modifyTwinSet(CpldTwinSet tse) throws CPException 
  {
    StringBuilder cpl = new StringBuilder (500);
    cpl.append(FLDR(tse.getFolder()));
    cpl.append("modify twinset ");
    cpl.append(CAT(tse.getName()));
    cpl.append(" ");
    // The same rules as createTwinSet apply here; only the verb differs.
    if(tse.getInfo()!= null || tse.getEquivalenceRelationships().size() > 0)
      cpl.append(" with ");
    
    for(int i=0; i<tse.getEquivalenceRelationships().size(); i++)
    {
      if(i==0)
        cpl.append(" schema {");
      else
        cpl.append(", ");
      
      EquivalenceRelationship er = (EquivalenceRelationship) tse.getEquivalenceRelationships().get(i);
      cpl.append(er.getFirstId());
      cpl.append(".object equivalentTo ");
      cpl.append(er.getSecondId());
      cpl.append(".object");
    }
    if(tse.getEquivalenceRelationships().size() > 0)
      cpl.append("} ");
    
    if(tse.getInfo() != null)
    {
      cpl.append(" info ");
      cpl.append(STR(tse.getInfo()));
    }

    cpl.append(";");

    runCPLCommand(cpl.toString());
  }

  
  public ArrayList<TwinSetEntity> getTwinSets(String parentFolderName) throws CPException 
  {
    return LanguageInterface.fetchTwinSets(session, connection, parentFolderName);
  }
  
  
  public TwinSetEntity getTwinSetById(String _Id) throws CPException 
  {
    return LanguageInterface.fetchTwinSetById(session, connection, _Id);
  }
  
  
  public CpldTwinSet getTwinSetByIdCPLD(String _Id) throws CPException 
  {
    return new CpldTwinSet(LanguageInterface.fetchTwinSetById(session, connection, _Id));
  }
  
  
  public void destroyTwinSet(String _id) throws CPException 
  {
    String cplCmd = "destroy twinset " + _id
                    + ".object;";
    runCPLCommand(cplCmd);
  }
  
  
  public void moveTwinSet(String parentFolderName, String _name, String tgtFolder) throws CPException 
  {
    // tgtFolder is added without CAT or quoting, so it must already be a valid folder expression.
    String cplCmd = FLDR(parentFolderName) + "move twinset " + CAT(_name) +
                    " to " + tgtFolder  + ";";
    runCPLCommand(cplCmd);
  }
  
  
  public void renameTwinSet(String parentFolderName, String oldName, String newName) throws CPException 
  {
    String cplCmd = FLDR(parentFolderName) + "rename twinset " + CAT(oldName)
                    + " to " + CAT(newName) + ";";
    runCPLCommand(cplCmd);
  }
  
  
  public void copyTwinSet(String _Id ,
                          String tgtFolder) throws CPException 
  {
    // The copy keeps the source name and lands in tgtFolder, which is set as the current folder by
    // FLDR.
    String cplCmd = FLDR(tgtFolder) + "copy twinset " + _Id
                    + ".object to " + _Id + ".object.name;";
    runCPLCommand(cplCmd);
  }
  
  
  
  
    
    // Metric Management - APIs

  public MetricClass getMetricClass(String classId) throws CPException 
  {
    // This has a side effect: a class that is not yet a metric gets marked as one before the
    // wrapper is returned.
    boolean exist = LanguageInterface.isMetric(session, connection, classId);
    if (!exist) { LanguageInterface.markAsMetric(session, connection, classId); }
    MetricClass mc = new MetricClass(this);
    mc.setClassId(classId);
    
    return mc;
  }
 
 public void getMetricRelatedAnalysis(MetricClass mObj) throws CPException
 {
   String cplCmd = "send met::'Get related analysis'( " +  mObj.getClassId() + ".object);"; 
   
    ArrayList <Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    ArrayList <TableResult> results = ResultUtil.extractTableResults(allResults);
    // Each table result replaces the related analysis list set by the one before it, so only the
    // last table is kept.
    int n = results.size();
    for (int i=0; i<n; i++)
    {
      TableResult result = results.get(i);
      TableResultIterator iterator = result.getIterator();
      int knt = iterator.getColumnCount();
      ArrayList<RelatedAnalysis> tupList = new ArrayList<RelatedAnalysis>();
      while(iterator.hasMoreRows())
      {
   
        RelatedAnalysis tup = new RelatedAnalysis();
        for(int j=0;j<knt;j++) {
          String v = "";
          
          // Column types not listed here leave v empty, and so do not set a description.
          switch (iterator.getColumnHeader(j).getType()) {
            case INTEGER:
                v = ""+ iterator.getInteger();
                break;
                
            case LONG:
              v = ""+ iterator.getLong();
              break;
              
            case NUMBER:
              v = ""+ iterator.getNumber();
              break;
              
            case BOOLEAN:
              v = "" + iterator.getBoolean();
              break;
              
            case STRING:
              v = "" + iterator.getString();
              break;
              
            default:
              break;
          }
          // A null value turned into text becomes the string "null", which is skipped so the
          // description is not set to it.
          if(v.compareTo("null") != 0)
          {
             if (iterator.getColumnHeader(j).getTag().compareTo("desc")==0)
               tup.setDesc(v);           
          }
          // The columns are read in order with nextColumn, so every column has to be advanced
          // past, even those without the desc tag.
          iterator.nextColumn();
        }
        tupList.add(tup);
        iterator.nextRow();
      }
      mObj.setRelatedAnalysis(tupList);
    }
 
 }  

}
