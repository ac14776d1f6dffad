package com.brinera.cp.clients.admin.cpld.essmodel;

/**
 * Plain public-field holder for model-wide attribute settings: the prefix or suffix format and its
 * separator, the attribute calculation dimension and its member names, and the naming of boolean,
 * date and numeric members.
 */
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
