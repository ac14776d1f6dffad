/*
 * Public fields for range use, member removal, start value and increment.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

public class CpldEssbasePropertyAttrNumericRange
{
  public boolean 		useRanges;
  public boolean 		removeAllMembers;
  public double 		startValue;
  public double 		incrementValue;
}
