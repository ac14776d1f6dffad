/*
 * Plain holder for numeric range settings kept as public fields.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssbasePropertyAttrNumericRange
{
	public boolean useRanges;
	public boolean removeAllMembers;
	public double startValue;
	public double incrementValue;
}
