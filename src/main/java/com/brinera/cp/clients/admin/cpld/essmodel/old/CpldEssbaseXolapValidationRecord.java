/*
 * Records the result of one validation as a valid flag, an error number and an error text, written
 * through package-private setters and read through getters, with print sending all three to
 * standard output.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssbaseXolapValidationRecord
{
  boolean valid = false;
  /**
   * Starts at -1 with valid false; both stay that way until a setter changes them.
   */
  int errorNumber = -1;
  String error;
  CpldEssbaseXolapValidationRecord()
  {
  }
  public String getError()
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
  public boolean isValid()
  {
	return valid;
  }		
  void setValid(boolean valid)
  {
    this.valid = valid;
  }
  void print()
  {
	  System.out.println(
			      "CpldEssbaseXolapValidationRecord->\n" +
			      "  isValid:" + this.isValid() + "\n" +
			      "  error:" + this.getError() + "\n" +
			      "  errorNumber:" + this.getErrorNumber());
  }
}
