package com.brinera.cp.clients.admin.cpld.essmodel.old;

/**
 * This class represents the error option settings expected to be presented to the
 * deployment producers.
 *
 */
public class CpldEssbaseDeployErrorOpts {

	// error details.
	int errorType;
	String errorFile;

	/**
	 * Set the error type.
	 *
	 * @param _val the required error type value.
	 */
	public void setErrorType( int _val ){
		errorType = _val;
	}

	/**
	 * Get the error type.
	 *
	 * @return the int based representation of the type of the error value.
	 */
	public int getErrorType( ){
		return errorType;
	}

	/**
	 * Set the file name that contains the errors.
	 *
	 * @param _val defines the file name of the error file.
     */
	public void setErrorFile( String _val ){
		// Calling this with null throws a NullPointerException; an error file that was never set
		// makes getCmd print "null".
		errorFile = new String( _val );
	}

	/**
	 * Get the file name that contains the errors.
	 *
	 * @return the "String" based name of the error file.
     */
	public String getErrorFile( ){
		return errorFile;
	}

	/**
	 * Implementation of <code>getCmd</code>, Serialize an instance to a cpl script command.
	 * The command has the form:
	 *   \'system'\'ess'\'essCubeDeploymentErrorOptions': <<'errorOption'=TYPE, 'errorFile'=$[[FILE]]$>>
	 *
	 * @return a "String" based representation of the cpl command for that instance.
	 */
	String getCmd( ) {

		String cmd = "\\'system'\\'ess'\\'essCubeDeploymentErrorOptions': <<" ;
		// The error type is written as a bare integer with no range check.
		cmd = cmd + "'errorOption'=" + getErrorType();
		cmd = cmd + ", '" + "errorFile" + "'=$[[" + getErrorFile() + "]]$>>";


		return cmd;
	}

}
