package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.RData;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployErrorOpts;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployIncremental;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployOptions;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLoadStatus;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.clients.admin.helper.PropertyHelper;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.transport.util.NetworkAES;
import java.util.ArrayList;
import java.util.List;

/**
 * cpld class provides a set of access functions for various CLF objects like class, hierarchy,  category  etc.
 */
public class cpld extends CpEnv
{

	private static NetworkAES networkAES = new NetworkAES();

	/**
	 * Exports an Essbase model through the deprecated export call
	 * @param loadOption
	 * @param modelName
	 * @param essConnName
	 * @param appName
	 * @param dbName
	 * @return load status
	 * @throws CPException
	 */
	@Deprecated
	 CpldEssbaseLoadStatus essbaseLoad(int loadOption, String 						modelName,  
						    String 						essConnName, String  appName, String dbName,  
						    int 						dataloadType, boolean isRuleFileOnly, boolean deleteAllMbrs, boolean dropDatabase, 
						    boolean 					isIncremental, Integer errorCount, CpldEssbaseDeployIncremental incrObj, 
						    CpldEssbaseDeployErrorOpts  errorObj, ArrayList<String> ffDLTags, boolean isdataloadAbortOnError,
						    String 						odbcName) throws CPException
	{
		CpldEssbaseLoadStatus stat = new CpldEssbaseLoadStatus();
		stat.setSuccess(false);

		String incrOptions= "$incOpt=";
		//incremental options are sent only for an incremental update
		if (isIncremental && incrObj != null)
		  incrOptions += incrObj.getCmd();
		else
		  incrOptions +="null";
		
		
		incrOptions += ";";
		//another part of deployment option
		String errorOptions= "$errOpt=";
		
		//error options are sent if present
		if (errorObj != null)
		   errorOptions += errorObj.getCmd();
		else
		   errorOptions += "null";
		
		errorOptions += ";";
		
		StringBuilder cpl = new StringBuilder(1000);
		
		cpl.append(errorOptions); //declare the error options
		cpl.append(incrOptions);//declare the incremental options

		cpl.append("$deploymentOpts = \\\'system\'\\\'essmodel\'\\\'essCubeDeploymentOptions\': << 'dataloadType'=");
			cpl.append(dataloadType);
			 cpl.append(", 'exportOption' = "); 
			 cpl.append(loadOption);
			 cpl.append(", 'isRuleFileOnly' = ");
			 cpl.append(isRuleFileOnly);
			 cpl.append(", 'deleteAllMbrs' = ");
			 cpl.append(deleteAllMbrs);
			 cpl.append(", 'dropDatabase' = ");
			 cpl.append(dropDatabase);
			 cpl.append(", 'isIncrementalUpdate' = ");
			 cpl.append(isIncremental);
			 if (errorCount != null)
			 {
		      cpl.append(", 'exportErrorCount' = ");
		      cpl.append(errorCount);
			 }
		cpl.append(", 'incOptions' = $incOpt, 'errorFileOpts' = $errOpt ");
		cpl.append(", 'dataloadAbortOnError' = ");
		cpl.append(isdataloadAbortOnError);
		
		if (odbcName != null && odbcName.length() != 0)
		{
		  cpl.append(", 'odbcDSN'=");
		  cpl.append(STR(odbcName));
		}		
		
		cpl.append(" >>; send \'essmodel\'::\'ExportModel_deprecated\' (");
		
		cpl.append(STR(modelName));
		cpl.append(", connection: \\" + CAT(essConnName) + ", ");
		cpl.append(STR(appName) +", " + STR(dbName) ); 
		cpl.append(", $deploymentOpts );");
		
		print(cpl.toString());
	    ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cpl.toString());

	    ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
	    int n = results.size();
	    for(int i=0;i<n;i++)
	    {
	      TableResult result = results.get(i);
	    	TableResultIterator iterator =  result.getIterator();
	    	int knt = iterator.getColumnCount();
	    	for(int j=0;j<knt;j++)
	    	{
	    		Header header = iterator.getColumnHeader(j);
	    		assert(header.getType() != ResultTypes.ContentType.NESTED && header.getType() != ResultTypes.ContentType.EXPRESSION);

	    		if (header.getTag().compareTo("success") == 0)
	    		   stat.setSuccess(iterator.getBoolean());
	    		else if (header.getTag().compareTo("memberLoadErrorMessage") == 0)
	    		   stat.setMemberLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("dataLoadErrorMessage") == 0)
	    		   stat.setDataLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("essbaseErrorMessage") == 0)
	    		   stat.setEssbaseErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("errorFileName") == 0)
		    		   stat.setServerErrorFileName((iterator.getString()));
	    		
	    		iterator.nextColumn();
	    	}
	    }	   
		
		return stat;
	}


	
	CpldEssbaseLoadStatus essbaseLoad(
			CpldModelLocation modelLoc, 
				String essConnName, 
				String appName, 
				String dbName,  
				
				CpldEssbaseDeployOptions deployOpts
				) throws CPException
	{

		CpldEssbaseLoadStatus stat = new CpldEssbaseLoadStatus();
		stat.setSuccess(false);

		StringBuilder deployOptsBldr = new StringBuilder();
		deployOptsBldr.append("$deploymentOpts = ");
		deployOptsBldr.append(deployOpts.getCmd());
		deployOptsBldr.append(";");
		
		StringBuilder cplCmdBldr = new StringBuilder();
		cplCmdBldr.append(deployOptsBldr).append("send 'essmodel'::'ExportModel' (");
		//----modelLoc, connection : \\connName, appName, dbName, deployopt	
		cplCmdBldr.append(modelLoc.toCplString() + ", ");
		cplCmdBldr.append("connection: \\" + CAT(essConnName) + ", ");
		cplCmdBldr.append(STR(appName) + ", ");
		cplCmdBldr.append(STR(dbName) + ", ");
		cplCmdBldr.append("$deploymentOpts );"); 

		String cplCmd = cplCmdBldr.toString();
		print(cplCmd);
		
	    ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

	    ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
	    int n = results.size();
	    for(int i=0;i<n;i++)
	    {
	      TableResult result = results.get(i);
	    	TableResultIterator iterator =  result.getIterator();
	    	int knt = iterator.getColumnCount();
	    	for(int j=0;j<knt;j++)
	    	{
	    		Header header = iterator.getColumnHeader(j);
	    		assert(header.getType() != ResultTypes.ContentType.NESTED && header.getType() != ResultTypes.ContentType.EXPRESSION);

	    		if (header.getTag().compareTo("success") == 0)
	    		   stat.setSuccess(iterator.getBoolean());
	    		else if (header.getTag().compareTo("memberLoadErrorMessage") == 0)
	    		   stat.setMemberLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("dataLoadErrorMessage") == 0)
	    		   stat.setDataLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("essbaseErrorMessage") == 0)
	    		   stat.setEssbaseErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("errorFileName") == 0)
		    		   stat.setServerErrorFileName((iterator.getString()));
	    		
	    		iterator.nextColumn();
	    	}
	    }	   
		
		return stat;
	}
	
	/**
	 * Builds the command that removes export statistics; the command is only printed
	 * @param connName
	 * @param appName
	 * @param dbName
	 * @throws CPException
	 */
	public void removeExportStatistics(
			String connName,
			String appName,
			String dbName
			) throws CPException{
		
		String cplCmd = "send 'essutil'::'RemoveExportStatistics' (" ;
			 	cplCmd += "connection: \\" + CAT(connName) + ", " ;
			    cplCmd += STR(appName) + ", " + STR(dbName) +	");";
		print(cplCmd);
	}
	
	public CpldExportStatistics getExportStatistics(
					String connName,
					String appName,
					String dbName
					) throws CPException{

		String cplCmd = "send 'essutil'::'GetExportStatistics' (" ;
		 	cplCmd += "connection: \\" + CAT(connName) + ", " ;
		    cplCmd += STR(appName) + ", " + STR(dbName) +	");";
				CpldExportStatistics stats = null;
		  
		print(cplCmd);

    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    	
    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
    	stats = new CpldExportStatistics();
    	for(int i=0;i<results.size();i++)    	{
    		
    	  TableResult result = results.get(i);
    	   TableResultIterator iterator =  result.getIterator();
    	   int columnCount = iterator.getColumnCount();
    	  
    	   for(int j=0;j<columnCount;j++)
    	   {
    		Header header = iterator.getColumnHeader(j);
    		if(header.getTag().equals("currentTime")) 
    		stats.setCurrentTime(iterator.getLong());
    		
    		if (header.getTag().equals("deployState")) 
    		   stats.setDeployState(iterator.getBoolean());
    		  
    		else if(header.getTag().equals("dataloadStartTime")) 
    		   stats.setDataloadStartTime(iterator.getLong());	
    		    
    		else if(header.getTag().equals("dimensions")) 
     		 {
     			 PropertyValue propValues[] = iterator.getArray();
    						
     		 		List <String> dimensionList = new ArrayList<String>();     		 			
     			     for(PropertyValue pv: propValues)
     			    	 dimensionList.add(pv.getPropertyValueString());
     			     stats.setDimensions(dimensionList);
     		 }
    		 
    		else if(header.getTag().equals("dimbuildStartTimes")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Long> timeList = new ArrayList<Long>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 timeList.add(new Long (pv.getPropertyValueString()));
    			     stats.setDimbuildStartTimes(timeList);
    		 }
    		    		
     		else if(header.getTag().equals("processedDimbuildRecs")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Integer> recsList = new ArrayList<Integer>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 recsList.add(new Integer (pv.getPropertyValueString()));
    			     stats.setProcessedDimBuildRecs(recsList);
    		 }
     		    	
     		else if(header.getTag().equals("rejectedDimbuildRecs")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Integer> recsList = new ArrayList<Integer>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 recsList.add(new Integer (pv.getPropertyValueString()));
    			     stats.setRejectedDimBuildRecs(recsList);
    		 }
    		 
    		else if(header.getTag().equals("processedDataloadRecs")) 
     		   stats.setProcessedDataloadRecs(iterator.getInteger());
     		
    		else if(header.getTag().equals("rejectedDataloadRecs")) 
      		   stats.setRejectedDataloadRecs(iterator.getInteger());
    		 
    		iterator.nextColumn();
    	   }
       }
    	return stats;
	}	

	/**
	 * copy ess model
	 * @param oldModelLoc
	 * @param newModelLoc
	 * @return
	 * @throws CPException
	 */
	public boolean copyEssbaseModel(CpldModelLocation oldModelLoc, CpldModelLocation newModelLoc) throws CPException{
		String cplCmd = "$oldModelLoc = " + oldModelLoc.toCplString()+ ";";
		cplCmd += "$newModelLoc = " + newModelLoc.toCplString()+ ";";

		cplCmd += "send 'essmodel'::'CopyModel' ($oldModelLoc, $newModelLoc);";
		print(cplCmd);
		Boolean retVal = CplNativeInterface.executeBooleanExpression(this, cplCmd);
		return retVal;
	}
	
	/**
	 * This function creates an Essbase connection from the given connection attributes
	 * @param essParam
	 * @throws CPException
	 */
	public void createEssbaseConnection(CpldEssbase essParam) throws CPException{
	
		String urlStr = "";
		String userName = "";
		String password = "";
		String info = "";
		
		ArrayList<cpldProperty> attrib = essParam.getAttributes();
		
		PropertyHelper ph = new PropertyHelper();  
		urlStr = "essbase://" + ph.getPropertyByTag(attrib, "server").getValue() + ":" + ph.getPropertyByTag(attrib, "port").getIntValue() + "/" + ph.getPropertyByTag(attrib, "app").getValue() + "." + ph.getPropertyByTag(attrib, "db").getValue();
		userName = ph.getPropertyByTag(attrib, "user").getValue();
		password = ph.getPropertyByTag(attrib, "password").getValue();
		info = ph.getPropertyByTag(attrib, "desc").getValue();
		String encPassword = networkAES.netEncrypt(password);
		
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(essParam.getName()) + " with url " + STR(urlStr) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + " ;";
		 
	    runCPLCommand(cplCmd);
   	}
	
	/**
	 * This function creates a connection with the given url
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @throws CPException
	 */
	public void createConnection(String connName, String url, 
			                      String userName, String password) throws CPException{
		
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + ";";
	    runCPLCommand(cplCmd);
	}
	
	
	/**
	 * This function creates a connection with the given url
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @param info
	 * @throws CPException
	 */
	public void createConnection(String connName, String url, 
                      String userName, String password, String info) throws CPException{

		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + ";";
	    runCPLCommand(cplCmd);
	}
	
	/**
	 * This function returns whether has access to Essbase based on url/userName/Password
	 * @param _url
	 * @param userName
	 * @param password
	 * @return
	 * @throws CPException
	 */
	public boolean checkEssbaseInfo(String _url, String userName, String password) throws CPException{
		
		boolean stat = false;
		
		try{
			String encPassword = networkAES.netEncrypt(password);
			String cplCmd = "'essutil'::'checkEssbaseUrl'(";
			cplCmd += STR(_url) +", " + STR(userName) + ", " + STR(encPassword) + ", " + "true)";
			stat = (LanguageInterface.fetchBoolean(session, connection, cplCmd));
			
		}catch(CPException e){
			throw e;
		}
		
		return stat;
	}
	
	/**
	 * This function returns whether has access to Essbase through the named connection
	 * @param connName
	 * @return
	 * @throws CPException
	 */
	public boolean checkEssbaseConnection(String connName) throws CPException{
		
		boolean stat = false;
		
		try{
			String cplCmd = "'essutil'::'checkEssbaseConnection'(";
			cplCmd += CAT(connName) + ")";
			stat = (LanguageInterface.fetchBoolean(session, connection, cplCmd));
			
		}catch(CPException e){
			throw e;
		}
		
		return stat;
	}

	
	/**
	 * This function modifies the connection 
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @param info
	 * @throws CPException
	 */
    public void modifyConnection(String connName, String url, 
                      String userName, String password, String info) throws CPException{
		
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "modify connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + ";";
	    runCPLCommand(cplCmd);
	}
	
	/**
	 * Rename class
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameClass(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename class " + CAT(CpldUtil.handleSplChars(oldName)) + " to " + CAT(CpldUtil.handleSplChars(newName)) + ";";
		runCPLCommand(cplCmd);
	}

	public void renameSmartList(String parentFolderName, String oldName, String newName) throws CPException
	{
		renameClass(parentFolderName, oldName, newName);
	}
	
	/**
	 * Rename hierarchy
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameHierarchy(String parentFolderName, String oldName, String newName) throws CPException
	{
		cpldHierarchy hrchy =  getHierarchyCPLD(parentFolderName, oldName);
		String cplCmd = FLDR(parentFolderName);
		if(hrchy.isTimeCalDefn()){
			cplCmd += "call 'cal'::'Rename Hierarchy'('" + CpldUtil.handleSplChars(oldName) + "' , \"" + CpldUtil.handleSplChars(newName) +  "\");";
			}
		else
			cplCmd += "rename hierarchy " + CAT(CpldUtil.handleSplChars(oldName)) + " to " + CAT(CpldUtil.handleSplChars(newName)) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename category
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameCategory(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename category " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename data set
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameDataSet(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename dataset " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename connection
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameConnection(String oldName, String newName) throws CPException
	{
		
		String cplCmd = ROOT_FLDR() + "rename connection " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Move class
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveClass(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move class " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	public void moveSmartList(String parentFolderName, String _name, String tgtFolder) throws CPException{
		moveClass(parentFolderName, _name, tgtFolder);
	}
	
	/**
	 * Move hierarchy
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveHierarchy(String parentFolderName, String _name, String tgtFolder) throws CPException{
		String cplCmd = FLDR(parentFolderName) + "move hierarchy " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Move category
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveCategory(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move category " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	/**
	 * Move DATA SET
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveDataSet(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move dataset " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Copy class
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyClass(String _Id, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(tgtFolder) + "copy class " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}
	
	public void copySmartList(String _Id, String tgtFolder) throws CPException{
		copyClass(_Id, tgtFolder);
	}


	/**
	 * Copy hierarchy
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyHierarchy(String _Id, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(tgtFolder) + "copy hierarchy " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}

	/**
	 * Copy category
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyCategory(String _Id, String tgtFolder) throws CPException{
		String cplCmd = FLDR(tgtFolder) + "copy category " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}
	
	/**
	 * Copy data set
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyDataSet(String _Id, String tgtFolder) throws CPException{
		String cplCmd = FLDR(tgtFolder) + "copy dataset " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}

	/**
	 * get SQL-RData object
	 * @param connName
	 * @param tableName
	 * @param _size
	 * @return
	 * @throws CPException
	 */
	   public RData getRTableData(String connName, String tableName, int _size) throws CPException
	   { 
       String cpl = "select * from " + tableName;
       return getRQueryData(connName, cpl, _size);
	   }
	
	   public RData getRQueryData(String connName, String queryBuf, int _size) throws CPException 	{
		String cplCmd = "send run "+ STR(queryBuf) + " on \\" + CAT(connName) + " retain " + _size + ";";
		
    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    	
    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
        RData rdata = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		int knt = iterator.getColumnCount();
    		rdata = new RData(knt);
    		rdata.setData(iterator);
    	}
    	return rdata;
	}

	public RData getRQueryDataAlternate(String connName, String queryBuf, int _size) throws CPException 	{
		
		StringBuilder b = new StringBuilder();
		b.append("create cursor \'cursor1\' on (");
		b.append(queryBuf);
		b.append(" with size items: ");
		b.append(_size);
		b.append(") with size items: ");
		b.append(_size);
		b.append("; send fetch cursor \'cursor1\'; close cursor \'cursor1\';");
		
    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, b.toString());

    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
        RData rdata = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		int knt = iterator.getColumnCount();
    		rdata = new RData(knt);
    		rdata.setData(iterator);
    	}
    	return rdata;
	}

	/**
	 * Get class sample
	 * @param classId
	 * @param _size
	 * @return
	 * @throws CPException
	 */
	public CpldClassSample getClassSample(String classId, int _size) throws CPException{
		String cplCmd = "send 'Sample class caption' (" + classId + ".object, " + _size + ");";
		
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
		

		CpldClassSample data = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		iterator.getColumnCount();
    		data = new CpldClassSample();
    		 data.setData(iterator);
    	}
    	return data;
	}

	/**
	 * Get hierarchy sample; always returns null
	 * @param _hierId
	 * @param _size
	 * @return
	 */
	public CpldHierarchySample getHierarchySample(String _hierId, int _size) throws CPException{
		return null;
	}

	/**
	 * Get list of hierarchy samples
	 * @param _hierId
	 * @param _size
	 * @return
	 */
	public ArrayList<CpldHierarchySample> getHierarchySampleList(String _hierId, int _size) throws CPException
	{
		return getHierarchySampleList(_hierId, _size, true);
	}

}
