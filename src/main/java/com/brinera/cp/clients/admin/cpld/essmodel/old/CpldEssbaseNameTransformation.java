/*
 * Old-package name transformation API that forwards case, space handling, validity conversion,
 * prefix, suffix and separator settings to the wrapped essmodel CpldEssbaseNameTransformation. A
 * wrapper comes from the no-arg constructor with a fresh backing, from the wrapping constructor,
 * or from getNameTransformation parsing a property value. getNewImpl hands the backing back so
 * CpldEssbaseMemberAlias can store it. Serialization and printing are done by the backing object.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

public class CpldEssbaseNameTransformation
{
	/**
	 * Holds all state; the class keeps no other fields, so every getter reflects the backing
	 * object's current values.
	 */
	private com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation backing;
	
	public CpldEssbaseNameTransformation(int nameCase, boolean dropSpaces, boolean convertSpacesToUnderscore, boolean convertToValidEssName,ArrayList<CpldEssbaseReplacementRule> replacementRules,int dynamicPrefix,String customPrefix,String prefixSeperator,int dynamicSuffix,String customSuffix )
	{
	}
	
	public CpldEssbaseNameTransformation( com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation newImpl )
	{
		backing = newImpl;
	}
	
	/**
	 * Returns the same backing object, not a copy, so edits made through it show up in this
	 * wrapper too.
	 */
	public com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation getNewImpl() { return backing; }
	
	public CpldEssbaseNameTransformation()
	{
		backing = new com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation();
	}
	
	public boolean isConvertToValidEssName()
	{
		return backing.isConvertToValidEssName();
	}
	
	public void setConvertToValidEssName(boolean convertToValidEssName)
	{
		backing.setConvertToValidEssName(convertToValidEssName);
	}
	
	public String getCustomPrefix() {
		return backing.getCustomPrefix();
	}

	public void setCustomPrefix(String customPrefix) {
		backing.setCustomPrefix(customPrefix);
	}

	public String getCustomSuffix() {
		return backing.getCustomSuffix();
	}

	public void setCustomSuffix(String customSuffix) {
		backing.setCustomSuffix(customSuffix);
	}
	
	public boolean isDropSpaces()
	{
		return backing.isDropSpaces();
	}
	
	/**
	 * Forwards to the backing's camel-cased isConvertSpacesToUnderscore; the lowercase setter
	 * below likewise forwards to setConvertSpacesToUnderscore.
	 */
	public boolean isconvertSpacesToUnderscore()
	{
		return backing.isConvertSpacesToUnderscore();
	}
	
	public void setDropSpaces(boolean dropSpaces) {
		backing.setDropSpaces(dropSpaces);
	}

	public void setconvertSpacesToUnderscore(boolean convertSpacesToUnderscore) {
		backing.setConvertSpacesToUnderscore(convertSpacesToUnderscore);
	}
	
	public int getDynamicPrefix() {
		return backing.getDynamicPrefix();
	}

	public void setDynamicPrefix(int dynamicPrefix) {
		backing.setDynamicPrefix(dynamicPrefix);
	}

	public int getDynamicSuffix() {
		return backing.getDynamicSuffix();
	}

	public void setDynamicSuffix(int dynamicSuffix) {
		backing.setDynamicSuffix(dynamicSuffix);
	}
	
	public int getNameCase() {
		return backing.getNameCase();
	}


	public void setNameCase(int nameCase) {
		backing.setNameCase(nameCase);
	}
	
	
	public String getPrefixSeperator() {
		return backing.getPrefixSeperator();
	}
	public void setPrefixSeperator(String prefixSeperator) {
		backing.setPrefixSeperator(prefixSeperator);
	}
	public ArrayList<CpldEssbaseReplacementRule> getReplacementRules()
	{
		return null;
	}
	public void setReplacementRules(ArrayList<CpldEssbaseReplacementRule> replacementRules)
	{
		
	}
	public String getSuffixSeperator()
	{
		return backing.getSuffixSeperator();
	}
	
	public void setSuffixSeperator(String suffixSeperator) {
		backing.setSuffixSeperator(suffixSeperator);
	}
	
	public PropertyValue toPropertyValue()
	{
		return backing.toPropertyValue();
	}
	
	public void print()
	{
		backing.print();
	}

	/**
	 * Parsing is done by the new model's getNameTransformation with the same property name and
	 * value; the result is wrapped, not copied.
	 */
	public static CpldEssbaseNameTransformation getNameTransformation(String prpName,PropertyValue v)
	{
		com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation newXFormImpl = com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseNameTransformation.getNameTransformation( prpName, v );
		CpldEssbaseNameTransformation newXForm = new CpldEssbaseNameTransformation(newXFormImpl);
		return newXForm;
	}
	
}
