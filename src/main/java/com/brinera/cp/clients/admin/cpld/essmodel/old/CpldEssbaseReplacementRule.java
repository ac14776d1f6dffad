/*
 * Keeps one search-and-replace rule in five plain fields and turns it into three outputs: a
 * PropertyValue built from XFormationDefs.REPLACEMENT_RULE_DNA, CPL text derived from that
 * PropertyValue, and a run of CPL assignments that set the same fields under a named property of
 * an instance's settings. print also shows the rule on standard output. The keys written in
 * toPropertyValue and toSettings are the field names, so they have to stay in step with the DNA
 * definition.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.cpld.essmodel.XFormationDefs;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldEssbaseReplacementRule {

    private String searchFor;

    private String replaceWith;

    private boolean caseSensitive;

    private boolean matchWholeWord;

    private boolean replaceAllOccurrences;

    /**
     * Leaves both strings null and all three flags false until the setters are called.
     */
    public CpldEssbaseReplacementRule() {
    }

    public CpldEssbaseReplacementRule(String searchFor, String replaceWith, boolean caseSensitive,
        boolean matchWholeWord, boolean replaceAllOccurrences)
    {
    	this.searchFor = searchFor;
    	this.replaceWith = replaceWith;
    	this.caseSensitive = caseSensitive;
    	this.matchWholeWord = matchWholeWord;
    	this.replaceAllOccurrences = replaceAllOccurrences;
    }
    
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

    public void setReplaceAllOccurrences(boolean replaceAllOccurrences)
    {
        this.replaceAllOccurrences = replaceAllOccurrences;
    }

    public String getReplaceWith() {
        return replaceWith;
    }

    public void setReplaceWith(String replaceWith)
    {
        this.replaceWith = replaceWith;
    }

    public String getSearchFor() {
        return searchFor;
    }

    public void setSearchFor(String searchFor) {
        this.searchFor = searchFor;
    }

	/**
	 * Puts all five fields on one tab-separated line.
	 */
	public void print()
	{
		System.out.println("essReplacementRule->" +
			"\tsearchFor" + ":" + this.getSearchFor() +
			"\treplaceWith" + ":" + this.getReplaceWith() +
			"\tcaseSensitive" + ":" + this.isCaseSensitive() +
			"\tmatchWholeWord" + ":" + this.isMatchWholeWord() +
			"\treplaceAllOccurrences" + ":" + this.isReplaceAllOccurrences()
	    );
	}
	
	
	  /**
	   * Returns a PropertyValue that defines the replacement rules for an UMC.
	   * Caller is responsible for ensuring that Dnas have been defined.
	   * @return PropertyValue
	   */
	  public PropertyValue toPropertyValue()
	  {
		    // Each key must match a child declared in REPLACEMENT_RULE_DNA.
		    PropertyValue properties = CplUtil.createPropertyValue(
		    		XFormationDefs.REPLACEMENT_RULE_DNA);
		    
		    properties.setPropertyValue("searchFor", this.getSearchFor());
		    properties.setPropertyValue("replaceWith", this.getReplaceWith());
		    properties.setPropertyValue("caseSensitive", this.isCaseSensitive());
		    properties.setPropertyValue("matchWholeWord", this.isMatchWholeWord());
		    properties.setPropertyValue("replaceAllOccurrences", this.isReplaceAllOccurrences());
		    return properties;
	  }
	  
	  
	  /**
	   * Returns this rule's property value as a CPL string.
	   * @return String
	   */
	  public String toCplString()
	  {
		PropertyValue value = toPropertyValue();
	    return CplUtil.value2cpl(value);

	  }
	  /**
	   * Builds the CPL commands that assign this rule's fields to the
	   * given property of the instance settings.
	   * @return String
	   */
	  public String toSettings(CpldEssbaseProperty aPrp, String cplCmdFn)
	  {
		// cplCmdFn is pasted straight after $inst= with nothing added, so it must carry its own
		// statement end. Five statements follow, each assigning one field under the CAT-formatted
		// property name. Strings pass through CpldUtil.STR while booleans are appended as Java
		// prints them, so caseSensitive true ends its statement with 'caseSensitive'=true;.
		String cplCmd =
			"$inst=" + cplCmdFn +
		    "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'" + "searchFor" + "'=" + CpldUtil.STR(this.getSearchFor()) + ";" +
			"$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'" + "replaceWith" + "'=" + CpldUtil.STR(this.getReplaceWith()) + ";" +
			"$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'" + "caseSensitive" + "'=" + this.isCaseSensitive() + ";" +
			"$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'" + "matchWholeWord" + "'=" + this.isMatchWholeWord() + ";" +
			"$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'" + "replaceAllOccurrences" + "'=" + this.isReplaceAllOccurrences() + ";";
	    return cplCmd;
	  }

}
