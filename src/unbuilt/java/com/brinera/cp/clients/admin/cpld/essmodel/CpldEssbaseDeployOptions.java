/*
 * Holds the optional settings for a cube deployment and renders them in getCmd as one record
 * string. Each setting is a nullable wrapper or object, and null means unset. getCmd writes only
 * the set fields, each as 'key' = value followed by a comma, then drops the final comma. Nested
 * incremental and error-option objects add their own getCmd text, and the driver choice decides
 * which of the two DSN fields is written.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.helper.cpldStatic;

public class CpldEssbaseDeployOptions {
	/**
	 * Prefix that marks a DSN as OCI; getCmd adds it to the OCI DSN unless it is already there.
	 */
	private static final String OCIHeader = "$OCI$";
    
    /**Data load option*/
 	cpldStatic.LoadOption loadType = null;
  
 	/**Data load type--triggers an action to load data/member*/
 	Integer dataloadType = null;
  
 	/**Is rule file only*/
 	Boolean isRuleFileOnly = null;
  
 	/**Delete all members before loading*/
 	Boolean deleteAllMbrs = null;
  
 	/**Flag to drop cube before loading*/
 	Boolean dropDatabase = null;
  
 	/**Incremental update or not*/
 	Boolean isIncremental = null;
  
 	/**Options for incremental updates*/
 	CpldEssbaseDeployIncremental incrObj = null;
  
 	/**Error count*/
 	Integer errorCount = null;
  
 	/**Error Options*/
 	CpldEssbaseDeployErrorOpts errorObj = null;
 	
 	/**ODBC/OCI option*/
 	cpldStatic.DriverOption driverOpt = null;
 	
 	
 	/**DSN*/
 	String odbcDSN = null;
 	/**Oracle Call Interface*/
 	String ociDSN = null;
 	/**Is Streaming Build*/
 	Boolean isStreamingBuild = null;
 	/**Data Load Abort on Error*/
 	Boolean dataloadAbortOnError = null;
 	/**Outline Validation*/
 	Boolean outlineValidation = null;

 	/**
 	 * Leaves every field null, so a fresh instance renders as the empty record <<>>.
 	 */
 	public CpldEssbaseDeployOptions(){
 	}

 	public cpldStatic.LoadOption getLoadType() {
 		return loadType;
 	}


 	public void setLoadType(cpldStatic.LoadOption loadType) {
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

	public cpldStatic.DriverOption getDriverOpt() {
		return driverOpt;
	}

	public void setDriverOpt(cpldStatic.DriverOption driverOpt) {
		this.driverOpt = driverOpt;
	}
	
    public String getOciDSN() {
		return ociDSN;
	}

	public void setOciDSN(String ociDSN) {
		this.ociDSN = ociDSN;
	}

   
    /**
	 * @return the isStreamingBuild
	 */
	public Boolean getIsStreamingBuild() {
		return isStreamingBuild;
	}

	/**
	 * @param isStreamingBuild the isStreamingBuild to set
	 */
	public void setIsStreamingBuild(Boolean isStreamingBuild) {
		this.isStreamingBuild = isStreamingBuild;
	}

	/**
	 * @return the dataloadAbortOnError
	 */
	public Boolean getDataloadAbortOnError() {
		return dataloadAbortOnError;
	}

	/**
	 * @param dataloadAbortOnError the dataloadAbortOnError to set
	 */
	public void setDataloadAbortOnError(Boolean dataloadAbortOnError) {
		this.dataloadAbortOnError = dataloadAbortOnError;
	}

    /**
	 * @return the outlineValidation
	 */
	public Boolean getOutlineValidation() {
		return outlineValidation;
	}

	/**
	 * @param outlineValidation the outlineValidation to set
	 */
	public void setOutlineValidation(Boolean outlineValidation) {
		this.outlineValidation = outlineValidation;
	}
    
	/**
	 * Converts java enum LoadOption to integer
	 * integer should be compatible with cpld backend's scheme for load options
	 * @return int
	 */
	private int convertLoadOptionToInt() {
		// Maps MEMBER to 0, DATA to 1 and MEMBERDATA to 2, and any other constant takes the
		// default branch and keeps 0. A switch on a null loadType would throw, so getCmd calls
		// this only after its null check.
		int loadOption = 0;
		switch(loadType) {
		case MEMBER:
			loadOption = 0;
			break;
		case DATA:
			loadOption = 1;
			break;
		case MEMBERDATA:
			loadOption = 2;
			break;
		default:
			break;
		}
		return loadOption;
	}
	
	public String getCmd() {
		// The order of the checks below fixes the key order in the output, and every appended
		// entry ends with a comma.
		StringBuilder cmdStr = new StringBuilder();
		cmdStr.append("\\'system'\\'essmodel'\\'essCubeDeploymentOptions': <<");
		
		if(loadType != null) {
			// The load type goes out under the key 'exportOption', as the integer from
			// convertLoadOptionToInt.
			cmdStr.append("'exportOption' = " + convertLoadOptionToInt() + "," );
		}

		if(dataloadType != null) {
			cmdStr.append("'dataloadType' = " + dataloadType.intValue() + "," );
		}
		
		if(isRuleFileOnly != null) {
			cmdStr.append("'isRuleFileOnly' = " + isRuleFileOnly.booleanValue() + "," );
		}
		
		if(deleteAllMbrs != null) {
			cmdStr.append("'deleteAllMbrs' = " + deleteAllMbrs.booleanValue() + "," );
		}
		
		if(dropDatabase != null) {
			cmdStr.append("'dropDatabase' = " + dropDatabase.booleanValue() + "," );
		}
		
		// isIncremental goes under 'isIncrementalUpdate' and is written apart from incrObj, so
		// either can appear without the other.
		if(isIncremental != null) {
			cmdStr.append("'isIncrementalUpdate' = " + isIncremental.booleanValue() + "," );
		}
		
		if(incrObj != null) {
			// Embeds the incremental spec's full record text as the value, with its own nested
			// <<...>>.
			cmdStr.append("'incOptions' = " + incrObj.getCmd() + "," );
		}
		
		if(errorCount != null) {
			// The error count is written under the key 'exportErrorCount'.
			cmdStr.append("'exportErrorCount' = " + errorCount.intValue() + "," );
		}
		
		if(errorObj != null) {
			cmdStr.append("'errorFileOpts' = " + errorObj.getCmd() + "," );
		}
		
		if(driverOpt != null) {
			// Only the DSN that matches the chosen driver is written, and both kinds go under the
			// key 'odbcDSN'. With no driver set neither DSN appears, and a null or empty DSN is
			// skipped.
			switch(driverOpt) {
			case ODBC:
				if((odbcDSN != null) && (odbcDSN.length() != 0)) {
					cmdStr.append("'odbcDSN' = " + "\"" + odbcDSN + "\"" + "," );
				}
				break;
			case OCI:
				 if((ociDSN != null) && (ociDSN.length() != 0)) {
					  // Adds the OCI prefix only when it is missing, so 'mydb' and '$OCI$mydb'
					  // both render as "$OCI$mydb" and the prefix is never doubled.
					  if(ociDSN.startsWith(OCIHeader)) {
						 cmdStr.append("'odbcDSN' = " + "\"" + ociDSN + "\"" + "," );
					  }else {
						 cmdStr.append("'odbcDSN' = " + "\"" + OCIHeader + ociDSN + "\"" + "," );
					  }
				 }
				 break;
			default:
				break;
			}
		}
		
		if(isStreamingBuild != null) {
			cmdStr.append("'isStreamingBuild' = " + isStreamingBuild.booleanValue()+ "," );
		}
		
		if(dataloadAbortOnError != null) {
			cmdStr.append("'dataloadAbortOnError' = " + dataloadAbortOnError.booleanValue()+ "," );
		}
		
		if(outlineValidation != null) {
			cmdStr.append("'outlineValidation' = " + outlineValidation.booleanValue()+ "," );
		}
        // Drops the last trailing comma. With no option set there is none, and "<<" is left whole.
        if(cmdStr.charAt(cmdStr.length()-1) == ',') {
            cmdStr.deleteCharAt(cmdStr.length()-1);
        }
		// Example: with only dropDatabase true and errorCount 5 set, the body is 'dropDatabase' =
		// true,'exportErrorCount' = 5 before the closing >>.
		cmdStr.append(">>");
		String cmd = cmdStr.toString();
		return cmd;
	}
}
