/*
 * Holds an error type and an error file name and renders them in getCmd as one record string,
 * which CpldEssbaseDeployOptions nests under 'errorFileOpts'.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

/**
 * Data store for essbase deploy error options
 */
public class CpldEssbaseDeployErrorOpts {
	int errorType;
	String errorFile=null;

	public void setErrorType(int _val){
		errorType = _val;
	}

	public int getErrorType(){
		return errorType;
	}
  
	public void setErrorFile(String _val){
		// Copies the given value, so a null argument throws NullPointerException.
		errorFile = new String(_val);
	}
	
	public String getErrorFile(){
		return errorFile;
	}
  
	public String getCmd(){
		String cmd = "\\'system'\\'essmodel'\\'essCubeDeploymentErrorOptions': <<";

		cmd += "'errorOption'=" + getErrorType();
		cmd += ", 'errorFile'=" + "$[[" + getErrorFile() + "]]$";

		cmd += ">>";

		return cmd;
	}
}
