package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.CpldMiniSchema;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployErrorOpts;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployIncremental;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployOptions;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDimension;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLoadStatus;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePVHistory;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class cpld extends CpEnv {

    //..............................................................
 		// Get Full Table Names from a Connection
 		//..............................................................

 	public ArrayList<String> getRconnFullTableNames(String connName, String catalog, String schema) throws CPException {
 		ArrayList<String> 	tableNames = new ArrayList<String>();

 		ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_allTables.size(); k++ ) {

 			String	fullTableName = "";
 			// A catalog or schema that is null, or the literal text "null" in any case, is left
 			// out of the qualified name; e.g. catalog null, schema "dbo", table "T" gives "dbo.T".
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_allTables.get(k);
 			tableNames.add(fullTableName);

 		}

 		return tableNames;
 	}

    //..............................................................
 		// Fill Table for Incremental Scrape
 		//..............................................................

 	public void fillTableForIncrementalScrape(String connName,
 			ArrayList<String> scrapedTables, ArrayList<String> allTables) throws CPException {

 		String[] catalogs = this.getSqlCatalogNames(connName);
 		for ( int i = 0; i < catalogs.length; i++ ) {

 			String catalog = catalogs[i];
 			String[] schemas = this.getSqlSchemaNames(connName, catalog);
 			for ( int j = 0; j < schemas.length; j++ ) {

 				String schema = schemas[j];
 				String[] m_scrapedTables = this.getSqlTableNames(connName, catalog, schema);
 				for ( int k = 0; k < m_scrapedTables.length; k++ ) {

 					String	fullTableName = "";
 					if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 					if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 					fullTableName += m_scrapedTables[k];
 					scrapedTables.add(fullTableName);

 				}

 			}

 			// Live schemas are listed per stored catalog only, so catalogs that exist on the
 			// connection but were never scraped are not covered.
 			ArrayList<String> allschemas =  this.getRConnSchemaNames(connName, catalog);
 			for ( int j = 0; j < allschemas.size(); j++ ) {

 				String schema = allschemas.get(j);
 				ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 				for ( int k = 0; k < m_allTables.size(); k++ ) {

 					String	fullTableName = "";
 					if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 					if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 					fullTableName += m_allTables.get(k);
 					allTables.add(fullTableName);

 				}

 			}

 		}
 	}

 	/**
 	 * Single catalog and schema form of the method above, with the same append-only,
 	 * same-qualification rules so that the two lists can be compared entry by entry.
 	 */
 	public void fillTableForIncrementalScrape(String connName,	String catalog, String schema,
 			ArrayList<String> scrapedTables, ArrayList<String> allTables) throws CPException {

 		String[] m_scrapedTables = this.getSqlTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_scrapedTables.length; k++ ) {

 			String	fullTableName = "";
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_scrapedTables[k];
 			scrapedTables.add(fullTableName);

 		}

 		ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_allTables.size(); k++ ) {

 			String	fullTableName = "";
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_allTables.get(k);
 			allTables.add(fullTableName);

 		}

 	}

    //..............................................................
 		// Validate SQL Statement
 		//..............................................................

 	public String validateSqlStatement(String sql, String connName)	throws CPException {
 		// The SQL text is placed between $(( and ))$ delimiters, so the statement must not itself
 		// contain ))$.
 		String cplCmd =
 			"'drillthrough' :: 'validateSqlStatement'( $((" + sql + "))$, " +
 			" connection: \\" + CAT(connName) + " )";
 		return LanguageInterface.fetchString(this.session, this.connection, cplCmd);
 	}

 	/**
 	 * Same check, but the connection is resolved on the CPL side from the model inside the given
 	 * dataset instead of being named directly.
 	 */
 	public String validateSqlStatement(String sql, String datasetId, String modelName) throws CPException {
 		String cplCmd =
 			"'drillthrough' :: 'validateSqlStatement'( $((" + sql + "))$, " +
 			"'lin' :: 'getConnectionByModel'( " +
 			datasetId + ".object, $((" + modelName + "))$ ))";
 		return LanguageInterface.fetchString(this.session, this.connection, cplCmd);
 	}

 	//..............................................................
 		// Mini Schema Management Methods
 		//..............................................................

 	public CpldMiniSchema getMiniSchema( String _name ) throws CPException {
 		CpldMiniSchema ms = new CpldMiniSchema(this.session, this.connection, _name);
 		return ms;
 	}

    //..............................................................
	// Essbase Management Methods
	//..............................................................

@Deprecated
public ArrayList<String> getEssbaseModelList() throws CPException {
	ArrayList<CpldModelLocation> locArray = this.getEssbaseModelLocationList();
	ArrayList<String> retVal = new ArrayList<String>();
	Iterator<CpldModelLocation> locIter = locArray.iterator();
	while (locIter.hasNext()) {
		CpldModelLocation currLoc = locIter.next();
		String currName = currLoc.getName();
		retVal.add(currName);
	}
	return retVal;
}
/**
 * Converts a property value containing location information for a collection
 * of location objects into actual instances of CpldModelLocation.
 *
 * @param result - PropertyValue containing an array of PropertyValue.
 *                 Each of these in turn would be assumed to contain
 *                 data for one instance of CpldModelLocation
 * @return - a list of converted objects
 */
private ArrayList<CpldModelLocation> convertResultToCpldModelLocationArray(PropertyValue result) {
	ArrayList<CpldModelLocation> retVal = new ArrayList<CpldModelLocation>();
	// An unset result yields an empty list, never null; items whose value is null are skipped.
	if (result.isSet()) {
		int numItems = result.getItemCount();
		int ii=0;
		for (ii=0; ii<numItems; ii++) {
      @SuppressWarnings("unchecked")
      HashMap<String,PropertyValue> locValues = (HashMap<String,PropertyValue>)result.getItem(ii).getPropertyValue();
			if (locValues != null) {
				CpldModelLocation currNewLoc = new CpldModelLocation(new PropertiesHolder(locValues));

        retVal.add(currNewLoc);
			}
		}
	}
	return retVal;
}
/**
 * Lists every Essbase model location. Rethrowing in the catch adds nothing, so failures propagate
 * unchanged.
 */
public ArrayList<CpldModelLocation> getEssbaseModelLocationList() throws	CPException {
	ArrayList<CpldModelLocation> retVal = null;

	try {
		String cplCmd =	"send 'essmodel'::'ListModels'();";
		PropertyValue result = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cplCmd);
		retVal = convertResultToCpldModelLocationArray(result);
	} catch (CPException e) {
		throw e;
	}
	return retVal;
}

@Deprecated
public ArrayList<String> getEssbaseModelList(String datasetId) throws CPException {
	ArrayList<CpldModelLocation> locArray = this.getEssbaseModelLocationList(datasetId);
	ArrayList<String> retVal = new ArrayList<String>();
	Iterator<CpldModelLocation> locIter = locArray.iterator();
	while (locIter.hasNext()) {
		CpldModelLocation currLoc = locIter.next();
		String currName = currLoc.getName();
		retVal.add(currName);
	}
	return retVal;
}
public ArrayList<CpldModelLocation> getEssbaseModelLocationList(	String datasetId) throws CPException {
	ArrayList<CpldModelLocation> retVal = null;
	try {
		// datasetId is spliced in raw and dereferenced as .object, so it must be a bare object id,
		// not a quoted name.
		String cplCmd = "send 'essmodel'::'ListModelsForDataset'(" +datasetId + ".object" + ");";
		PropertyValue result = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cplCmd);

		retVal = convertResultToCpldModelLocationArray(result);
	} catch (CPException e) {
		throw e;
	}
	return retVal;
}

@Deprecated
public CpldEssbaseModel getEssbaseModel(String modelName) throws CPException	{
	return CpldEssbaseModel.getEssbaseModel(this,modelName);
}

public CpldEssbaseModel getEssbaseModel(String modelName, String dsID)	throws CPException	{
	return CpldEssbaseModel.getEssbaseModel(this,modelName,dsID);
}

public	Boolean	doesEssbaseModelExist(String modelName, String dsId) throws CPException {
	CpldModelLocation modelLoc = new CpldModelLocation(modelName, dsId);
	return doesEssbaseModelExist(modelLoc);
}

public	Boolean doesEssbaseModelExist(CpldModelLocation modelLoc) throws	CPException {
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("send 'essmodel'::'DoesModelExist'(");
	cplCmdBldr.append(modelLoc.toCplString());
	cplCmdBldr.append(");");
	String cplCmd = cplCmdBldr.toString();
	Boolean retVal = com.brinera.cp.cplutil.client.CplNativeInterface.executeBooleanExpression(this,cplCmd);
	return retVal;
}

@Deprecated
public ArrayList<CpldEssbasePVHistory> getEssbaseModelHistory(String
modelName) throws CPException {
	CpldEssbaseModel mdl = CpldEssbaseModel.getEssbaseModel(this,modelName);
	// Returns null, not an empty list, when no model by that name is found; callers must check.
	if( mdl == null)
		return null;
	return mdl.getExportHistory();
}

public ArrayList<CpldEssbasePVHistory> getEssbaseModelHistory(CpldModelLocation modelLoc) throws	CPException {
	CpldEssbaseModel mdl = CpldEssbaseModel.getEssbaseModel(this, modelLoc);
	if( mdl == null)
		return null;
	return mdl.getExportHistory();
}


@Deprecated
public ArrayList<String> getEssbaseModelMeasures(String modelName) throws CPException {
		String cplCmd = "'essutil'::'GetModelMeasureNames_deprecated' " +
		"(" + STR(modelName) + ")";
		ArrayList<String> mlist = new ArrayList<String>();
		String[] sa = LanguageInterface.fetchStringArray(this.session, this.connection, cplCmd);
		// A null array from the server yields an empty list rather than null.
		for ( int i=0; (sa != null) && (i<sa.length); i++ ) {
			mlist.add(sa[i]);
		}

		return mlist;
}
public ArrayList<String> getEssbaseModelMeasureNames(
		CpldModelLocation modelLoc) throws CPException {
	String cplCmd = "'essutil'::'GetModelMeasureNames' " +
	"(" + modelLoc.toCplString() + ")";
	ArrayList<String> mlist = new ArrayList<String>();
	String[] sa = LanguageInterface.fetchStringArray(this.session, this.connection, cplCmd);
	for ( int i=0; (sa != null) && (i<sa.length); i++ ) {
		mlist.add(sa[i]);
	}
		return mlist;
}

/**
 * The order of dims is the new dimension order sent to the server; the result is the server's
 * boolean reply.
 */
public boolean reorderModelDimensions(CpldModelLocation modelLoc, ArrayList<CpldEssbaseDimension> dims) throws CPException {

	StringBuilder dimIdArray = new StringBuilder();
	dimIdArray.append("'id[]':{");
	for (CpldEssbaseDimension currDim : dims) {
		String currIdStr = currDim.getIdAsCplString();
		dimIdArray.append(currIdStr).append(",");
	}
	// drop the trailing comma
	if (!dims.isEmpty()) {
		dimIdArray.deleteCharAt(dimIdArray.length()-1);
	}
	dimIdArray.append("}");
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("'essutil'::'ReorderDimensions'(");
	cplCmdBldr.append(modelLoc.toCplString()).append(",");
	cplCmdBldr.append(dimIdArray).append(")");

	String cplCmd = cplCmdBldr.toString();
	print(cplCmd);
	return LanguageInterface.fetchBoolean(this.session, this.connection, cplCmd);
}
@Deprecated
public boolean reorderModelDimensionsByNames(String modelName, String[] dimNames)throws CPException {
	// NOT IMPLEMENTED
	return false;
}

public void exportModel4Essbase(String modelName, String dataSetId,	String odbcInfo, String acctsHchyId) throws Exception {
		this.exportModel4Essbase(modelName, dataSetId, odbcInfo, acctsHchyId, false);
	}

public void exportModel4Essbase(String modelName, String dataSetId,	String odbcInfo, String acctsHchyId, boolean isASO) throws Exception {

		String accountsHchy = "null";

		// A blank id or the literal text "null" (any case) is passed through as the bare CPL token
		// null rather than a quoted string, so the procedure receives no accounts hierarchy. A
		// null argument throws NullPointerException before this test.
		if (acctsHchyId.equalsIgnoreCase("null")	|| acctsHchyId.equalsIgnoreCase("")) {

			accountsHchy = "null";

		} else {

			// A real id is trimmed and suffixed, e.g. " 42 " becomes 42.object, so CPL resolves it
			// to the stored object instead of a string.
			accountsHchy = acctsHchyId.trim() + ".object";

		}

		String proc = "Create Essbase Export Model Without Membersets";

		if (isASO) {			proc = "Create ASO Essbase Export Model Without Membersets";		}

		CpldModelLocation modLoc = new CpldModelLocation(modelName, dataSetId);
		StringBuilder cpl = new StringBuilder(1000);
		// The alias-set list is always empty here, while fact and twin sets are taken from every
		// set the expression can reach; changing these three assignments changes what the exported
		// model contains.
		cpl.append("$getAliasSets = {}; $getFactSets = \\.allFactsets; $getTwinSets = \\.allTwinsets; $modLoc = ");
		cpl.append(modLoc.toCplString());
		cpl.append(";send 'essmodel'::");
		cpl.append(CAT(proc));
		cpl.append(" ($modLoc, $getAliasSets, $getFactSets, $getTwinSets, ");
		cpl.append(STR(odbcInfo));	cpl.append(", ");	cpl.append(accountsHchy);	cpl.append(");");
		try	{
			print(cpl.toString());
			PropertyValue status = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cpl.toString());
			// Unboxing assumes the status always carries a success flag; a missing flag throws
			// NullPointerException rather than being treated as failure.
			Boolean success = (Boolean)status.getPropertyValue("success");
			if (!success) {
				StringBuilder sb = new StringBuilder(100);	sb.append("Model creation failed. \n");
				// The message stack may be absent or empty; then the thrown message is only the
				// header line. Each entry is prefixed with a tab, and entries flagged isError also
				// get an "Error: " prefix.
				PropertyValue[] messages = (PropertyValue[])((PropertyValue[])status.getPropertyValue("messageStack"));
				if((messages!=null) && (messages.length!= 0)) {
					for(PropertyValue msg : messages) {
						sb.append("\t");
						Boolean isError = (Boolean)msg.getPropertyValue("isError");
						if( isError) {	sb.append("Error: ");	}
						sb.append(	msg.getPropertyValue("message"));
						sb.append("\n");
					}
				}
				// A reported failure surfaces as a plain Exception, not CPException, so it is not
				// caught and logged by the handler below; callers must catch Exception.
				throw new Exception(sb.toString());
			}	}	catch (CPException e) {
			System.err.println("exportModel4Essbase()::" + e);
			throw e;
		}
	}

public	void	exportModel4EssbaseForBPMA(String modelName, String dataSetId, String odbcInfo, String acctsHchyId, boolean isASO) throws Exception	{
		String accountsHchy = "null";
		if (acctsHchyId.equalsIgnoreCase("null") || acctsHchyId.equalsIgnoreCase("")) {
			accountsHchy = "null";
		} else {
			accountsHchy = acctsHchyId.trim() + ".object";
		}
		String proc = "Create Essbase Export Model Without Membersets for BPMA";
		CpldModelLocation modLoc = new CpldModelLocation(modelName, dataSetId);
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$getAliasSets = {}; $getFactSets = \\.allFactsets; $getTwinSets = \\.allTwinsets; $modLoc = ");
		cpl.append(modLoc.toCplString());	cpl.append(";send 'essmodel'::");	cpl.append(CAT(proc)); 	cpl.append(" ($modLoc, $getAliasSets, $getFactSets, $getTwinSets, ");
		// Unlike exportModel4Essbase, the ASO choice is sent as a trailing boolean argument to a
		// single procedure instead of choosing a different procedure name.
		cpl.append(STR(odbcInfo));	cpl.append(", ");	cpl.append(accountsHchy); cpl.append(", ");		cpl.append(isASO);	cpl.append(");");
		try	{
			print(cpl.toString());
			PropertyValue status = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cpl.toString());
			Boolean success = (Boolean)status.getPropertyValue("success");
			if (!success) {
				StringBuilder sb = new StringBuilder(100);	sb.append("Model creation failed. \n");
				PropertyValue[] messages = (PropertyValue[])((PropertyValue[])status.getPropertyValue("messageStack"));
				if((messages!=null) && (messages.length!= 0)) {
					for(PropertyValue msg : messages) {
						sb.append("\t");
						Boolean isError = (Boolean)msg.getPropertyValue("isError");
						if( isError) {	sb.append("Error: ");	}
						sb.append(	msg.getPropertyValue("message"));
						sb.append("\n");
					}
				}
				throw new Exception(sb.toString());
			}	}	catch (CPException e) {
			// The log prefix names exportModel4Essbase even though this is the BPMA variant.
			System.err.println("exportModel4Essbase()::" + e);
			throw e;
		}
	}

@Deprecated
public void deployModel4Essbase	(	String modelName, String essConnName) throws CPException {
	String proc = "'EssbaseExport_deprecated'";
	// The message is printed only when the export procedure returns true; a false result is silent
	// and no exception is raised.
	String cplCmd =
	"if 'essmodel'::" + CAT(proc) +
	" (" + STR(modelName) +
	", " + CAT(essConnName) +
	") then say " + STR("essbase export finished") + "; endif;";
	try
	{	runCPLCommand(cplCmd);
	}
	catch (CPException e)	{		System.err.println("deployModel4Essbase()::" + e);		throw e;	}
}

/**
 * Call CPL to generate a MaxL script to perform the specified Essbase load operation (Member,
 * Data, or Membser/Data - as indicated in the deployOpts object). The deployOpts object will be
 * used to control various aspects of the load operation.
 *
 * @param modelLoc - Identifies the Essbase model whose load is described in the MaxL script
 * @param essConnName
 * @param appName
 * @param dbName
 * @param deployOpts - A container for a variety of deploy options (incremental, load type,...)
 * @return - The generated MaxL script
 * @throws CPException
 */
public	String	essbaseLoadToMaxLScript(CpldModelLocation modelLoc, String essConnName, String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws	CPException {
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("send 'essutil'::'GenerateMaxLDeployStmtFromLocation' (");

	cplCmdBldr.append(modelLoc.toCplString() + ", ");
	cplCmdBldr.append("connection: \\"+CAT(essConnName) + ", ");
	cplCmdBldr.append(STR(appName) + ", ");
	cplCmdBldr.append(STR(dbName) + ", ");
	cplCmdBldr.append(deployOpts.getCmd());
	cplCmdBldr.append(");");
	String cplCmd = cplCmdBldr.toString();
	String maxlCmd = com.brinera.cp.cplutil.client.CplNativeInterface.executeStringExpression(this, cplCmd);
	return maxlCmd;
}

/**
 * Deploy the model associated with the supplied model location to Essbase
 *
 * @param modelLoc - Identifies the model to be deployed to Essbase
 * @param essConnName
 * @throws CPException
 */
public void deployModel4Essbase(CpldModelLocation modelLoc, String essConnName) throws CPException {
	String proc = "'EssbaseExport'";
	String cplCmd =
			"if 'essmodel'::" + CAT(proc) +
			" (" + modelLoc.toCplString() +
			", " + CAT(essConnName) +
			") then say " + STR("essbase export finished") + "; endif;";
	try {
		runCPLCommand(cplCmd);
	} catch (CPException e) {
		System.err.println("deployModel4Essbase()::" + e);
		throw e;
	}
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadMember(String modelName, String essConnName, String appName,	String dbName, int dataloadType, boolean isRuleFileOnly, boolean deleteAllMbrs,
		boolean dropDatabase, boolean isIncremental, CpldEssbaseDeployIncremental incrObj,	Integer errorCount, CpldEssbaseDeployErrorOpts errorObj, ArrayList<String> ffDLTags,
		String odbcName) throws CPException {
	// The leading 0, 1 or 2 selects member, data or member-and-data load; the member-only form
	// always passes false for abort-on-error, since that flag has no parameter here.
	return essbaseLoad(0, modelName, essConnName, appName, dbName,	dataloadType,isRuleFileOnly, deleteAllMbrs, dropDatabase, isIncremental,
			errorCount, incrObj, errorObj, ffDLTags, false,	odbcName);
}

public CpldEssbaseLoadStatus essbaseLoadMember(CpldModelLocation modelLoc, String essConnName, String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws	CPException {
	// This overwrites any load type already set on deployOpts, so the caller's options object is
	// modified after the call.
	deployOpts.setLoadType(CpldStatic.LoadOption.MEMBER);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadData(String modelName, String essConnName, String appName,	String dbName, int dataloadType,	boolean isRuleFileOnly, boolean deleteAllMbrs,
			boolean dropDatabase, boolean isIncremental, CpldEssbaseDeployIncremental incrObj, Integer errorCount, CpldEssbaseDeployErrorOpts errorObj,
			ArrayList<String> ffDLTags, boolean	isdataloadAbortOnError,  String odbcName) throws CPException {
	return essbaseLoad(1,	modelName, essConnName,	appName, dbName, dataloadType, isRuleFileOnly,
			deleteAllMbrs, dropDatabase, isIncremental,	errorCount,	incrObj, errorObj, ffDLTags, isdataloadAbortOnError, odbcName);
}

public CpldEssbaseLoadStatus essbaseLoadData(CpldModelLocation modelLoc, String essConnName, String appName,
		String dbName, CpldEssbaseDeployOptions deployOpts) throws CPException {
	// The load type is forced to DATA on the caller's options object, replacing any earlier
	// setting.
	deployOpts.setLoadType(CpldStatic.LoadOption.DATA);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadMemberData(	String modelName, String essConnName, String appName,	String dbName, int dataloadType,
			boolean isRuleFileOnly,	boolean deleteAllMbrs,	boolean dropDatabase,
			boolean	isIncremental,	CpldEssbaseDeployIncremental incrObj,	Integer	errorCount, CpldEssbaseDeployErrorOpts errorObj,
			ArrayList<String> ffDLTags,	boolean	isdataloadAbortOnError,  String odbcName) throws CPException {
	return essbaseLoad(2, modelName, essConnName, appName,
			dbName,	dataloadType, isRuleFileOnly,	deleteAllMbrs, dropDatabase, isIncremental,
			errorCount,	incrObj, errorObj, ffDLTags, isdataloadAbortOnError, odbcName);
	}

public CpldEssbaseLoadStatus essbaseLoadMemberData(CpldModelLocation modelLoc, String essConnName,
		String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws CPException {
	// The load type is forced to MEMBERDATA on the caller's options object, replacing any earlier
	// setting.
	deployOpts.setLoadType(CpldStatic.LoadOption.MEMBERDATA);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

}
