/*
 * Stores an error option number and an error file name, and getCmd renders them as a CPL structure
 * literal of the deployment error options type.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

public class CpldEssbaseDeployErrorOpts
{
  int _error_type;
  String _error_file;

  public void setErrorType(int val)
  {
    _error_type = val;
  }

  public int getErrorType()
  {
    return _error_type;
  }

  public void setErrorFile(String val)
  {
    _error_file = val;
  }

  public String getErrorFile()
  {
    return _error_file;
  }

  public String getCmd()
  {
    String cmd = "\\'system'\\'essmodel'\\'essCubeDeploymentErrorOptions': <<";

    cmd = new StringBuilder().append(cmd).append("'errorOption'=").append(getErrorType()).toString();
    // The file name goes inside $[[ ]]$ delimiters; type 1 with file err.txt ends as
    // <<'errorOption'=1, 'errorFile'=$[[err.txt]]$>>, and a null file is written as null.
    cmd = new StringBuilder().append(cmd).append(", 'errorFile'=$[[").append(getErrorFile()).append("]]$").toString();
    cmd = new StringBuilder().append(cmd).append(">>").toString();
    return cmd;
  }
}
