/*
 * Holds the settings of a name transformation, namely case, space handling, replacement rules and
 * prefix and suffix choices, and moves them between Java and CPL. toPropertyValue packs the fields
 * into a PropertyValue of type NAME_XFORM_DNA, toCplString renders that as CPL text, and
 * getNameTransformation rebuilds an instance from such a value by reading the same keys that
 * toPropertyValue writes. toSettings instead builds an assignment script that writes each field
 * under one named property's settings on a loaded instance. Each replacement rule converts itself
 * through its own toPropertyValue.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

public class CpldEssbaseNameTransformation {

	private int nameCase;
	private boolean dropSpaces;
	private boolean convertSpacesToUnderscore;
	private boolean convertToValidEssName;
	/**
	 * The no-argument constructor starts with an empty list; toPropertyValue and toSettings treat
	 * a null list as having no rules.
	 */
	private ArrayList<CpldEssbaseReplacementRule> replacementRules;
	/**
	 * Stored and written out as plain ints; no range is checked anywhere in this class.
	 */
	private int dynamicPrefix;
	private String customPrefix;
	/**
	 * The keys "prefixSeperator" and "suffixSeperator" must stay identical in toPropertyValue,
	 * toSettings and getNameTransformation, or values stop round-tripping.
	 */
	private String prefixSeperator;
	private int dynamicSuffix;
	private String customSuffix;
	private String suffixSeperator;

	/**
	 * Starts with an empty rule list, with the other fields at Java defaults (0, false, null).
	 */
	public CpldEssbaseNameTransformation() {
		replacementRules = new ArrayList<CpldEssbaseReplacementRule>();
	}

	/**
	 * Takes every field except suffixSeperator, which stays null until setSuffixSeperator is
	 * called; the rule list is stored by reference, not copied.
	 */
	public CpldEssbaseNameTransformation(int nameCase, boolean dropSpaces,
			boolean convertSpacesToUnderscore, boolean convertToValidEssName,
			ArrayList<CpldEssbaseReplacementRule> replacementRules,
			int dynamicPrefix, String customPrefix, String prefixSeperator,
			int dynamicSuffix, String customSuffix) {
		this.nameCase = nameCase;
		this.dropSpaces = dropSpaces;
		this.convertSpacesToUnderscore = convertSpacesToUnderscore;
		this.convertToValidEssName = convertToValidEssName;
		this.replacementRules = replacementRules;
		this.dynamicPrefix = dynamicPrefix;
		this.customPrefix = customPrefix;
		this.prefixSeperator = prefixSeperator;
		this.dynamicSuffix = dynamicSuffix;
		this.customSuffix = customSuffix;
	}

	/**
	 * @return the convertToValidEssName
	 */
	public boolean isConvertToValidEssName() {
		return convertToValidEssName;
	}

	/**
	 * @param convertToValidEssName
	 *            the convertToValidEssName to set
	 */
	public void setConvertToValidEssName(boolean convertToValidEssName) {
		this.convertToValidEssName = convertToValidEssName;
	}

	/**
	 * @return the customPrefix
	 */
	public String getCustomPrefix() {
		return customPrefix;
	}

	/**
	 * @param customPrefix
	 *            the customPrefix to set
	 */
	public void setCustomPrefix(String customPrefix) {
		this.customPrefix = customPrefix;
	}

	/**
	 * @return the customSuffix
	 */
	public String getCustomSuffix() {
		return customSuffix;
	}

	/**
	 * @param customSuffix
	 *            the customSuffix to set
	 */
	public void setCustomSuffix(String customSuffix) {
		this.customSuffix = customSuffix;
	}

	/**
	 * @return the dropSpaces
	 */
	public boolean isDropSpaces() {
		return dropSpaces;
	}

	/**
	 * @return the convertSpacesToUnderscore
	 */
	public boolean isConvertSpacesToUnderscore() {
		return convertSpacesToUnderscore;
	}

	/**
	 * @param dropSpaces
	 *            the dropSpaces to set
	 */
	public void setDropSpaces(boolean dropSpaces) {
		this.dropSpaces = dropSpaces;
	}

	/**
	 * @param convertSpacesToUnderscore
	 *            the convertSpacesToUnderscore to set
	 */
	public void setConvertSpacesToUnderscore(boolean convertSpacesToUnderscore) {
		this.convertSpacesToUnderscore = convertSpacesToUnderscore;
	}

	/**
	 * @return the dynamicPrefix
	 */
	public int getDynamicPrefix() {
		return dynamicPrefix;
	}

	/**
	 * @param dynamicPrefix
	 *            the dynamicPrefix to set
	 */
	public void setDynamicPrefix(int dynamicPrefix) {
		this.dynamicPrefix = dynamicPrefix;
	}

	/**
	 * @return the dynamicSuffix
	 */
	public int getDynamicSuffix() {
		return dynamicSuffix;
	}

	/**
	 * @param dynamicSuffix
	 *            the dynamicSuffix to set
	 */
	public void setDynamicSuffix(int dynamicSuffix) {
		this.dynamicSuffix = dynamicSuffix;
	}

	/**
	 * @return the nameCase
	 */
	public int getNameCase() {
		return nameCase;
	}

	/**
	 * @param nameCase
	 *            the nameCase to set
	 */
	public void setNameCase(int nameCase) {
		this.nameCase = nameCase;
	}

	/**
	 * @return the prefixSeperator
	 */
	public String getPrefixSeperator() {
		return prefixSeperator;
	}

	/**
	 * @param prefixSeperator
	 *            the prefixSeperator to set
	 */
	public void setPrefixSeperator(String prefixSeperator) {
		this.prefixSeperator = prefixSeperator;
	}

	/**
	 * @return the replacementRules
	 */
	public ArrayList<CpldEssbaseReplacementRule> getReplacementRules() {
		// Returns the stored list itself, so edits a caller makes change this transformation.
		return replacementRules;
	}

	/**
	 * @param replacementRules
	 *            the replacementRules to set
	 */
	public void setReplacementRules(
			ArrayList<CpldEssbaseReplacementRule> replacementRules) {
		this.replacementRules = replacementRules;
	}

	/**
	 * @return the suffixSeperator
	 */
	public String getSuffixSeperator() {
		return suffixSeperator;
	}

	/**
	 * @param suffixSeperator
	 *            the suffixSeperator to set
	 */
	public void setSuffixSeperator(String suffixSeperator) {
		this.suffixSeperator = suffixSeperator;
	}

	public PropertyValue toPropertyValue() {
		PropertyValue ruleProperties = null;
		// The array is sized from the rule list, or zero when the list is null, so the
		// "replacementRules" key always gets an array. With three rules it holds three converted
		// values in list order.
		PropertyValue[] values = new PropertyValue[replacementRules != null ? replacementRules.size() : 0];
		if (replacementRules != null) {
			int ii = 0;
			for (CpldEssbaseReplacementRule rr : replacementRules) {
				PropertyValue ruleProperty = rr.toPropertyValue();
				values[ii++] = ruleProperty;
			}
			ruleProperties = CplUtil
					.createPropertyValue(
							XFormationDefs.REPLACEMENT_RULES_DNA,
	                        values);
		}
		// Each field goes under the same key that getNameTransformation reads back; ints and
		// booleans are stored as values, and strings are passed as they are, including null.
		PropertyValue properties = CplUtil
				.createPropertyValue(XFormationDefs.NAME_XFORM_DNA);
		properties.setPropertyValue("nameCase", this.getNameCase());
		properties.setPropertyValue("dropSpaces", this.isDropSpaces());
		properties.setPropertyValue("convertSpacesToUnderscore", this
				.isConvertSpacesToUnderscore());
		properties.setPropertyValue("convertToValidEssName", this
				.isConvertToValidEssName());
		properties.setPropertyValue("replacementRules", values);
		properties.setPropertyValue("dynamicPrefix", this.getDynamicPrefix());
		properties.setPropertyValue("customPrefix", this.getCustomPrefix());
		properties.setPropertyValue("prefixSeperator", this
				.getPrefixSeperator());
		properties.setPropertyValue("dynamicSuffix", this.getDynamicSuffix());
		properties.setPropertyValue("customSuffix", this.getCustomSuffix());
		properties.setPropertyValue("suffixSeperator", this.getSuffixSeperator());

		return properties;
	}

	@SuppressWarnings("deprecation")
	public String toCplString() {
		// The CPL text is value2cpl applied to the packed value, so it holds the same keys and the
		// same rule order as toPropertyValue.
		PropertyValue value = toPropertyValue();
		return CplUtil.value2cpl(value);
	}

	@Deprecated
	public String toSettings(CpldEssbaseProperty aPrp, String cplCmdFn) {
		String prpVal = "$rr = ";
		PropertyValue[] values = null;
		// values stays null when there is no rule list, and that null array is what goes into the
		// REPLACEMENT_RULES_DNA value assigned to $rr.
		if (replacementRules != null) {
			int ii = 0;
			values = new PropertyValue[replacementRules.size()];
			for (CpldEssbaseReplacementRule rr : replacementRules) {
				PropertyValue ruleProperty = rr.toPropertyValue();
				values[ii++] = ruleProperty;
			}
		}

		// Assigning the rules to $rr first lets the later replacementRules assignment refer to the
		// variable instead of repeating the rule text.
		prpVal += CplUtil.value2cpl(CplUtil.createPropertyValue(
				XFormationDefs.REPLACEMENT_RULES_DNA, values))
				+ ";";

		// The script loads the instance into $inst, assigns $rr, then sets each field under
		// settings for the property's name. Strings are written as CPL strings through STR, quotes
		// doubled, and a null value is written as null.
		String cplCmd = "$inst=" + cplCmdFn + prpVal + "$inst."
				+ "'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'"
				+ "nameCase" + "'=" + this.getNameCase() + ";" + "$inst."
				+ "'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'"
				+ "dropSpaces" + "'=" + this.isDropSpaces() + ";" + "$inst."
				+ "'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'"
				+ "convertSpacesToUnderscore" + "'="
				+ this.isConvertSpacesToUnderscore() + ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "convertToValidEssName"
				+ "'="
				+ this.isConvertToValidEssName()
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "replacementRules"
				+ "'="
				+ "$rr;"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "dynamicPrefix"
				+ "'="
				+ this.getDynamicPrefix()
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "customPrefix"
				+ "'="
				+ CpldUtil.STR(this.getCustomPrefix())
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "prefixSeperator"
				+ "'="
				+ CpldUtil.STR(this.getPrefixSeperator())
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "dynamicSuffix"
				+ "'="
				+ this.getDynamicSuffix()
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "customSuffix"
				+ "'="
				+ CpldUtil.STR(this.getCustomSuffix())
				+ ";"
				+ "$inst."
				+ "'settings'."
				+ CpldUtil.CAT(aPrp.getName())
				+ ".'"
				+ "suffixSeperator"
				+ "'=" + CpldUtil.STR(this.getSuffixSeperator()) + ";";
		// Example: a nameCase of 1 appears as $inst.'settings'.X.'nameCase'=1;, where X is
		// CpldUtil.CAT of the property name. Booleans appear as true or false because Java string
		// concatenation renders them that way.
		return cplCmd;
	}

	/**
	 * Prints the scalar fields on one line, then each rule between blank lines through the rule's
	 * own print.
	 */
	public void print() {
		System.out.println("\n\t\t\tnameCase:" + getNameCase() + "\tdropSpaces:"
				+ isDropSpaces() + "\tconvertSpacesToUnderscore:"
				+ isConvertSpacesToUnderscore() + "\tconvertToValidEssName:"
				+ isConvertToValidEssName() + "\tdynamicPrefix:"
				+ getDynamicPrefix() + "\tcustomPrefix:" + getCustomPrefix()
				+ "\tprefixSeparator:" + getPrefixSeperator()
				+ "\tdynamicSuffix:" + getDynamicSuffix() + "\tcustomSuffix:"
				+ getCustomSuffix() + "\tsuffixSeparator:"
				+ getSuffixSeperator());
		ArrayList<CpldEssbaseReplacementRule> replRules = this
				.getReplacementRules();
		for (CpldEssbaseReplacementRule replRule : replRules) {
			System.out.println("\n\t\t\t\t");
			replRule.print();
			System.out.println("\n");
		}
	}

	/**
	 * v must carry nameCase, dynamicPrefix and dynamicSuffix as Integer and the three flags as
	 * Boolean. The casts are unboxed into int and boolean setters, so a missing value throws
	 * NullPointerException.
	 */
	public static CpldEssbaseNameTransformation getNameTransformation(
			String prpName, PropertyValue v) {
		Object rr = v.getPropertyValue("replacementRules");
		PropertyValue[] pvl = (PropertyValue[]) rr;
		ArrayList<CpldEssbaseReplacementRule> replacementList = new ArrayList<CpldEssbaseReplacementRule>();
		// A null rules value fails the instanceof test, so the list stays empty.
		if (rr instanceof PropertyValue[]) {
			for (PropertyValue rrv : pvl) {
				CpldEssbaseReplacementRule prr = new CpldEssbaseReplacementRule();
				// Each array element becomes one rule, in the same order; text fields come from
				// getPropertyDisplayValue and flags are cast to Boolean.
				prr.setSearchFor(rrv.getPropertyDisplayValue("searchFor"));
				prr.setCaseSensitive((Boolean) rrv
						.getPropertyValue("caseSensitive"));
				prr.setMatchWholeWord((Boolean) rrv
						.getPropertyValue("matchWholeWord"));
				prr.setReplaceAllOccurrences((Boolean) rrv
						.getPropertyValue("replaceAllOccurrences"));
				prr.setReplaceWith(rrv.getPropertyDisplayValue("replaceWith"));
				replacementList.add(prr);
			}
		}

		// Every field is set from v, and the rebuilt rule list replaces the default empty one.
		CpldEssbaseNameTransformation nt = new CpldEssbaseNameTransformation();
		nt.setNameCase((Integer) v.getPropertyValue("nameCase"));
		nt.setDropSpaces((Boolean) v.getPropertyValue("dropSpaces"));
		nt.setConvertSpacesToUnderscore((Boolean) v
				.getPropertyValue("convertSpacesToUnderscore"));
		nt.setConvertToValidEssName((Boolean) v
				.getPropertyValue("convertToValidEssName"));
		nt.setReplacementRules(replacementList);
		nt.setDynamicPrefix((Integer) v.getPropertyValue("dynamicPrefix"));
		// String fields are read through getPropertyDisplayValue rather than a cast, unlike the
		// int and boolean fields above.
		nt.setCustomPrefix(v.getPropertyDisplayValue("customPrefix"));
		nt.setPrefixSeperator(v.getPropertyDisplayValue("prefixSeperator"));
		nt.setDynamicSuffix((Integer) v.getPropertyValue("dynamicSuffix"));
		nt.setCustomSuffix(v.getPropertyDisplayValue("customSuffix"));
		nt.setSuffixSeperator(v.getPropertyDisplayValue("suffixSeperator"));
		return nt;
	}

}
