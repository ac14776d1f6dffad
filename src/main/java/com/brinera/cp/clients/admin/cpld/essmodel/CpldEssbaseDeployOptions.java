/*
 * Builds the CPL record text that describes how an Essbase cube deployment should run, from a set
 * of nullable option fields set through plain accessors. A field left null is left out of the
 * record, so callers set only what they want sent. getCmd writes the record in a fixed key order,
 * nests the record text of the incremental and error option objects, and maps the enum load type
 * to its number through convertLoadOptionToInt.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.helper.CpldStatic;

public class CpldEssbaseDeployOptions
{
	//deploy type
	CpldStatic.LoadOption loadType = null;
	
	/**
	 * Sent as given under 'dataloadType'; unlike loadType it is not mapped to a code.
	 */
	Integer dataloadType = null;
	
	//rule file only
	Boolean isRuleFileOnly = null;
	
	//delete all members
	Boolean deleteAllMbrs = null;
	
	//drop database
	Boolean dropDatabase = null;
	
	//incremental
	Boolean isIncremental = null;
	/**
	 * Its own getCmd output is embedded as 'incOptions', whether or not isIncremental is set.
	 */
	CpldEssbaseDeployIncremental incrObj = null;
	
	//error
	Integer errorCount = null;
	/**
	 * Embedded through its getCmd as 'errorFileOpts'; errorCount is sent separately as
	 * 'exportErrorCount'.
	 */
	CpldEssbaseDeployErrorOpts errorObj = null;
	
	//driver options
	CpldStatic.DriverOption driverOpt = null;
	
	 /**
	  * Read only when driverOpt is ODBC; ociDSN is read only when driverOpt is OCI.
	  */
	 String odbcDSN = null;
	
	//the dsn
	 String ociDSN = null;
	
	 //oci option
	 private static final String OCIHeader = "$OCI$";
	
	// advanced options
	Boolean isStreamingBuild = null;
	Boolean dataloadAbortOnError = null;
	Boolean outlineValidation = null;
	
	public CpldStatic.LoadOption getLoadType() {
		return loadType;
	}

	public void setLoadType(CpldStatic.LoadOption loadType) {
		this.loadType = loadType;
	}

	public Integer getDataloadType() {
		return dataloadType;
	}

	public void setDataloadType(Integer dataloadType) {
		this.dataloadType = dataloadType;
	}

	public Boolean getIsRuleFileOnly() {
		return isRuleFileOnly;
	}

	public void setIsRuleFileOnly(Boolean isRuleFileOnly) {
		this.isRuleFileOnly = isRuleFileOnly;
	}

	public Boolean getDeleteAllMbrs() {
		return deleteAllMbrs;
	}

	public void setDeleteAllMbrs(Boolean deleteAllMbrs) {
		this.deleteAllMbrs = deleteAllMbrs;
	}

	public Boolean getDropDatabase() {
		return dropDatabase;
	}

	public void setDropDatabase(Boolean dropDatabase) {
		this.dropDatabase = dropDatabase;
	}

	public Boolean getIsIncremental() {
		return isIncremental;
	}

	public void setIsIncremental(Boolean isIncremental) {
		this.isIncremental = isIncremental;
	}

	public CpldEssbaseDeployIncremental getIncrObj() {
		return incrObj;
	}

	public void setIncrObj(CpldEssbaseDeployIncremental incrObj) {
		this.incrObj = incrObj;
	}

	public Integer getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(Integer errorCount) {
		this.errorCount = errorCount;
	}

	public CpldEssbaseDeployErrorOpts getErrorObj() {
		return errorObj;
	}

	public void setErrorObj(CpldEssbaseDeployErrorOpts errorObj) {
		this.errorObj = errorObj;
	}

	public String getOdbcDSN() {
		return odbcDSN;
	}

	public void setOdbcDSN(String odbcDSN) {
		this.odbcDSN = odbcDSN;
	}

	public CpldStatic.DriverOption getDriverOpt() {
		return driverOpt;
	}

	public void setDriverOpt(CpldStatic.DriverOption driverOpt) {
		this.driverOpt = driverOpt;
	}

	public String getOciDSN() {
		return ociDSN;
	}

	public void setOciDSN(String ociDSN) {
		this.ociDSN = ociDSN;
	}

	public Boolean getIsStreamingBuild() {
		return isStreamingBuild;
	}

	public void setIsStreamingBuild(Boolean isStreamingBuild) {
		this.isStreamingBuild = isStreamingBuild;
	}

	public Boolean getDataloadAbortOnError() {
		return dataloadAbortOnError;
	}

	public void setDataloadAbortOnError(Boolean dataloadAbortOnError) {
		this.dataloadAbortOnError = dataloadAbortOnError;
	}

	public Boolean getOutlineValidation() {
		return outlineValidation;
	}

	public void setOutlineValidation(Boolean outlineValidation) {
		this.outlineValidation = outlineValidation;
	}

	
	/**
	 * Maps loadType to the code sent as 'exportOption': MEMBER gives 0, DATA 1, MEMBERDATA 2, and
	 * any other constant also gives 0. getCmd calls it only when loadType is non-null, because
	 * switching on a null enum throws NullPointerException.
	 */
	private int convertLoadOptionToInt()
	{
		switch (loadType)
		{
			case MEMBER:
				return 0;
			case DATA:
				return 1; 
			case MEMBERDATA:
				return 2; 
			default:
				break;
		}
		return 0;
	}
	
	/**
	 * Appends one "'key' = value," entry for each non-null field after the unit header, then trims
	 * the trailing comma and closes with ">>". For example, loadType DATA, isRuleFileOnly true and
	 * outlineValidation false give ...essCubeDeploymentOptions': <<'exportOption' =
	 * 1,'isRuleFileOnly' = true,'outlineValidation' = false>>. With every field null the result
	 * ends in <<>>, because the last character is then '<' and nothing is trimmed.
	 */
	public String getCmd()
	{	
		//\'system'\'essmodel'\'essCubeDeploymentOptions': <<'exportOption' = 0,'isRuleFileOnly' = true,'incOptions' = @incremental:,'errorFileOpts' = @error:,'outlineValidation' = false>>
		StringBuilder cmdStr = new StringBuilder();
		cmdStr.append("\\\'system'\\\'essmodel'\\\'essCubeDeploymentOptions': <<");
		
		//export option
		if (loadType != null)
		{
			cmdStr.append("'exportOption' = " + convertLoadOptionToInt() + ",");
		}
		
		if (dataloadType != null)
		{
			cmdStr.append("'dataloadType' = " + dataloadType + ",");
		}
		
		if (isRuleFileOnly != null)
		{
			cmdStr.append("'isRuleFileOnly' = " + isRuleFileOnly + ",");
		}
		
		if (deleteAllMbrs != null)
		{
			cmdStr.append("'deleteAllMbrs' = " + deleteAllMbrs + ",");
		}
		
		if (dropDatabase != null)
		{
			cmdStr.append("'dropDatabase' = " + dropDatabase + ",");
		}
		
		
		if (isIncremental != null)
		{
			cmdStr.append("'isIncrementalUpdate' = " + isIncremental + ",");
		}
		
		if (incrObj != null)
		{
			cmdStr.append("'incOptions' = " + incrObj.getCmd() + ",");
		}
		
		if (errorCount != null)
		{
			cmdStr.append("'exportErrorCount' = " + errorCount + ",");
		}
		
		if (errorObj != null)
		{
			cmdStr.append("'errorFileOpts' = " + errorObj.getCmd() + ",");
		}
		
		// Both driver choices write the same quoted 'odbcDSN' key. A null or empty DSN for the
		// chosen driver adds nothing, and a null driverOpt skips both DSNs.
		if (driverOpt != null)
		{
			switch (driverOpt)
			{
				case ODBC:
					if (odbcDSN != null && odbcDSN.length() != 0)
					{
						cmdStr.append("'odbcDSN' = \"" + odbcDSN + "\",");
					}
					break;
				case OCI:
					if (ociDSN != null && ociDSN.length() != 0)
					{
						String tmpDSN = ociDSN;
						// The OCI DSN is sent with the $OCI$ prefix, which is added only when
						// missing, so "mydb" and "$OCI$mydb" both yield "$OCI$mydb".
						if (tmpDSN.startsWith(OCIHeader))
						{
							cmdStr.append("'odbcDSN' = \"" + tmpDSN + "\",");
						}
						else
						{
							cmdStr.append("'odbcDSN' = \"" + OCIHeader + tmpDSN + "\",");
						}
					}
					break;
				default:
					break;
			}
		}
		
		if (isStreamingBuild != null)
		{
			cmdStr.append("'isStreamingBuild' = " + isStreamingBuild + ",");
		}
		
		if (dataloadAbortOnError != null)
		{
			cmdStr.append("'dataloadAbortOnError' = " + dataloadAbortOnError + ",");
		}
		
		if (outlineValidation != null)
		{
			cmdStr.append("'outlineValidation' = " + outlineValidation + ",");
		}
		
		
		//get rid of last comma
		if (cmdStr.charAt(cmdStr.length()-1) == ',')
			cmdStr.deleteCharAt(cmdStr.length()-1);
		
		cmdStr.append(">>");
		
		String cmd = cmdStr.toString();
		return cmd;
	}
}
