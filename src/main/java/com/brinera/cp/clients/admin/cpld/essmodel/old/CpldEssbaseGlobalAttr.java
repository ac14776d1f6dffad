/*
 * Plain holder of global attribute settings as public fields, with no behavior of its own; each
 * int defaults to 0 and each String to null until assigned.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssbaseGlobalAttr
{
	public int dynamicXXXfixValue;
	public String xxxfixSeperator;
	public int prefixOrSuffix;
	
	public String attributeCalcDimensionName;
	public String sumMemberName;
	public String countMemberName;
	public String minMemberName;
	public String maxMemberName;
	public String averageMemberName;
	public String trueMemberName;
	public String falseMemberName;
	public int dateMemberName;
	public int numericMemberRep;
}
