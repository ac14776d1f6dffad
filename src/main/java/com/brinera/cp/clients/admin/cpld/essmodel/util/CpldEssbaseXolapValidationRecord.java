/*
 * Carries the result of an Xolap model check. It starts invalid, with error number -1 and a null
 * error. Its setters and getters are package-private, so only code in this package can fill or
 * read it; print writes it to standard output.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.util;

public class CpldEssbaseXolapValidationRecord
{
  boolean valid =false;
  int errorNumber = -1;
  String error;
  
  CpldEssbaseXolapValidationRecord()
  {
    
  }
  
  String getError()
  {
    return error;
  }
  void setError(String error)
  {
    this.error = error;
  }
  int getErrorNumber()
  {
    return errorNumber;
  }
  void setErrorNumber(int errorNumber)
  {
    this.errorNumber = errorNumber;
  }
  boolean isValid()
  {
    return valid;
  }
  void setValid(boolean valid)
  {
    this.valid = valid;
  }
  public void print()
  {
    System.out.println("CpldEssbaseXolapValidationRecord->\n  isValid:"+this.isValid()+"\n  error:"+this.getError()+"\n  errorNumber:"+this.getErrorNumber());
  }
}
