/*
 * Carries one search-and-replace rule: the text to find, its replacement and three matching flags.
 * It can be printed as one tab-separated line or turned into a property record whose field names
 * are the same literal strings used in print. toCplString turns that record into CPL text, while
 * toSettings builds separate assignment statements under a named property.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldEssbaseReplacementRule {
	
	// default constructor
	public CpldEssbaseReplacementRule() {
		super();
	}
	
	public CpldEssbaseReplacementRule(String searchFor, String replaceWith,
			boolean caseSensitive, boolean matchWholeWord,
			boolean replaceAllOccurrences) {
		super();
		this.searchFor = searchFor;
		this.replaceWith = replaceWith;
		this.caseSensitive = caseSensitive;
		this.matchWholeWord = matchWholeWord;
		this.replaceAllOccurrences = replaceAllOccurrences;
	}
	
	private String searchFor;
	private String replaceWith;
	private boolean caseSensitive;
	private boolean matchWholeWord;
	private boolean replaceAllOccurrences;
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	public boolean isMatchWholeWord() {
		return matchWholeWord;
	}
	public void setMatchWholeWord(boolean matchWholeWord) {
		this.matchWholeWord = matchWholeWord;
	}
	public boolean isReplaceAllOccurrences() {
		return replaceAllOccurrences;
	}
	public void setReplaceAllOccurrences(boolean replaceAllOccurences) {
		this.replaceAllOccurrences = replaceAllOccurences;
	}
	public String getReplaceWith() {
		return replaceWith;
	}
	public void setReplaceWith(String replaceWith) {
		this.replaceWith = replaceWith;
	}
	public String getSearchFor() {
		return searchFor;
	}
	public void setSearchFor(String searchFor) {
		this.searchFor = searchFor;
	}
	
	/**
	 * Writes one line of name:value pairs in constructor-parameter order; a null string prints as
	 * "null".
	 */
	public void print()
	{
		System.out.println(new StringBuilder().append("essReplacementRule->\t").append("searchFor").append(":").append(getSearchFor()).
				append("\t").append("replaceWith").append(":").append(getReplaceWith()).
				append("\t").append("caseSensitive").append(":").append(isCaseSensitive()).
				append("\t").append("matchWholeWord").append(":").append(isMatchWholeWord()).
				append("\t").append("replaceAllOccurrences").append(":").append(isReplaceAllOccurrences()).toString());
	}
	
	/**
	 * The field keys are literals repeated in print and toSettings, so renaming one means changing
	 * all three places.
	 */
	public PropertyValue toPropertyValue()
	{
		PropertyValue properties = CplUtil.createPropertyValue(XFormationDefs.REPLACEMENT_RULE_DNA);
		properties.setPropertyValue("searchFor", getSearchFor());
		properties.setPropertyValue("replaceWith", getReplaceWith());
		properties.setPropertyValue("caseSensitive", isCaseSensitive());
		properties.setPropertyValue("matchWholeWord", isMatchWholeWord());
		properties.setPropertyValue("replaceAllOccurrences", isReplaceAllOccurrences());
		return properties;
		
	}
	/**
	 * Goes through toPropertyValue, so the CPL text carries exactly the five fields that method
	 * sets.
	 */
	public String toCplString()
	{
		PropertyValue value = toPropertyValue();
		return CplUtil.value2cpl(value);
	}
	/**
	 * cplCmdFn is inserted right after "$inst=" with nothing added before the first settings
	 * statement, so it must end its own statement. The property name passes through CpldUtil.CAT
	 * in each of the five statements.
	 */
	@Deprecated
	public String toSettings(CpldEssbaseProperty aPrp, String cplCmdFn)
	{
		// Produces one assignment statement per field, each ending in ';'. The search and
		// replacement texts are written as CPL strings.
		String cplCmd = new StringBuilder().append("$inst=").append(cplCmdFn).
				append("$inst.'settings'.").
				append(CpldUtil.CAT(aPrp.getName())).append(".'").
					append("searchFor").append("'=").append(CpldUtil.STR(getSearchFor())).append(";").
				append("$inst.'settings'.").
						append(CpldUtil.CAT(aPrp.getName())).append(".'").
						append("replaceWith").append("'=").append(CpldUtil.STR(getReplaceWith())).append(";").
				append("$inst.'settings'.").
						append(CpldUtil.CAT(aPrp.getName())).append(".'").
					append("caseSensitive").append("'=").append(isCaseSensitive()).append(";").
				append("$inst.'settings'.").
				append(CpldUtil.CAT(aPrp.getName())).append(".'").
						append("matchWholeWord").append("'=").append(isMatchWholeWord()).append(";").
				append("$inst.'settings'.").
					append(CpldUtil.CAT(aPrp.getName())).append(".'").
					append("replaceAllOccurrences").append("'=").append(isReplaceAllOccurrences()).append(";").
				toString();
	
		return cplCmd;
	}
	

}
