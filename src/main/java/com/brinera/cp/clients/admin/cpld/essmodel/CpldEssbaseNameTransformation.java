/*
 * Holds the settings of a name transformation: a case setting, flags for space handling and name
 * validity, an ordered list of replacement rules, and prefix and suffix settings with their
 * separators. toPropertyValue packs every field into a PropertyValue shaped by NAME_XFORM_DNA and
 * nests each rule's own PropertyValue; toCplString renders that as CPL text. getNameTransformation
 * reads such a PropertyValue back into a new instance by the same key strings. toSettings instead
 * emits a CPL script that assigns each field under the settings entry of a given property.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

public class CpldEssbaseNameTransformation
{
 private int nameCase;
 private boolean dropSpaces, convertSpacesToUnderscore, convertToValidEssName;
 /**
  * The no-argument constructor starts this as an empty list, but the full constructor and
  * setReplacementRules store whatever list they receive, including null. toPropertyValue and
  * toSettings check for null; print iterates the list without a check, so it needs a non-null
  * list.
  */
 private ArrayList<CpldEssbaseReplacementRule> replacementRules;
 private int  dynamicPrefix;
 private String customPrefix;
 /**
  * The misspelled field name is also the key string used in toPropertyValue and
  * getNameTransformation, so the key must stay spelled the same on both sides for a round trip to
  * work.
  */
 private String prefixSeperator;
 private int  dynamicSuffix;
 private String customSuffix;
 /**
  * The full constructor takes no suffix separator, so this stays null until setSuffixSeperator is
  * called.
  */
 private String suffixSeperator;

 public CpldEssbaseNameTransformation()
{
  replacementRules = new ArrayList<CpldEssbaseReplacementRule>();
}

 /**
  * The rule list is kept by reference, so later changes to the caller's list show up here.
  */
 public CpldEssbaseNameTransformation(int nameCase, boolean dropSpaces, boolean convertSpacesToUnderscore, boolean convertToValidEssName, ArrayList<CpldEssbaseReplacementRule> replacementRules, int dynamicPrefix, String customPrefix, String prefixSeperator, int dynamicSuffix, String customSuffix)
{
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

 public boolean isConvertToValidEssName()
{
  return this.convertToValidEssName;
}

 public void setConvertToValidEssName(boolean convertToValidEssName)
{
  this.convertToValidEssName = convertToValidEssName;
}

 public String getCustomPrefix()
{
  return this.customPrefix;
}

 public void setCustomPrefix(String customPrefix)
{
  this.customPrefix = customPrefix;
}

 public String getCustomSuffix()
{
  return this.customSuffix;
}

 public void setCustomSuffix(String customSuffix)
{
  this.customSuffix = customSuffix;
}

 public boolean isDropSpaces()
{
  return this.dropSpaces;
}

 public boolean isConvertSpacesToUnderscore()
{
  return this.convertSpacesToUnderscore;
}

 public void setDropSpaces(boolean dropSpaces)
{
  this.dropSpaces = dropSpaces;
}

 public void setConvertSpacesToUnderscore(boolean convertSpacesToUnderscore)
{
  this.convertSpacesToUnderscore = convertSpacesToUnderscore;
}

 public int getDynamicPrefix()
{
  return this.dynamicPrefix;
}

 public void setDynamicPrefix(int dynamicPrefix)
{
  this.dynamicPrefix = dynamicPrefix;
}

 public int getDynamicSuffix()
{
  return this.dynamicSuffix;
}

 public void setDynamicSuffix(int dynamicSuffix)
{
  this.dynamicSuffix = dynamicSuffix;
}

 public int getNameCase()
{
  return this.nameCase;
}

 public void setNameCase(int nameCase)
{
  this.nameCase = nameCase;
}

 public String getPrefixSeperator()
{
  return this.prefixSeperator;
}

 public void setPrefixSeperator(String prefixSeperator)
{
  this.prefixSeperator = prefixSeperator;
}

 public ArrayList<CpldEssbaseReplacementRule> getReplacementRules()
{
  return this.replacementRules;
}

 public void setReplacementRules(ArrayList<CpldEssbaseReplacementRule> replacementRules)
{
  this.replacementRules = replacementRules;
}

 public String getSuffixSeperator()
{
  return this.suffixSeperator;
}

 public void setSuffixSeperator(String suffixSeperator)
{
  this.suffixSeperator = suffixSeperator;
}

 /**
  * Rules are converted in list order, so rule order is kept in the output. A null rule list writes
  * null under "replacementRules".
  */
 public PropertyValue toPropertyValue()
{
  PropertyValue ruleProperties = null;
  PropertyValue[] values = null;
  if (this.replacementRules != null)
  {
    // The array is sized to the list, so ii fills it exactly. For example, three rules land at
    // indexes 0, 1 and 2.
    values = new PropertyValue[this.replacementRules.size()];
    int ii = 0;
    for (CpldEssbaseReplacementRule rr : this.replacementRules)
    {
      PropertyValue ruleProperty = rr.toPropertyValue();
      values[(ii++)] = ruleProperty;
    }

    ruleProperties = CplUtil.createPropertyValue(XFormationDefs.REPLACEMENT_RULES_DNA, values);
  }

  // Each key set below must match a key read back in getNameTransformation, or that field is lost
  // on a round trip.
  PropertyValue properties = CplUtil.createPropertyValue(XFormationDefs.NAME_XFORM_DNA);
  properties.setPropertyValue("nameCase", getNameCase());
  properties.setPropertyValue("dropSpaces", isDropSpaces());
  properties.setPropertyValue("convertSpacesToUnderscore", isConvertSpacesToUnderscore());
  properties.setPropertyValue("convertToValidEssName", isConvertToValidEssName());
  properties.setPropertyValue("replacementRules", values);
  properties.setPropertyValue("dynamicPrefix", getDynamicPrefix());
  properties.setPropertyValue("customPrefix", getCustomPrefix());
  properties.setPropertyValue("prefixSeperator", getPrefixSeperator());
  properties.setPropertyValue("dynamicSuffix", getDynamicSuffix());
  properties.setPropertyValue("customSuffix", getCustomSuffix());
  properties.setPropertyValue("suffixSeperator", getSuffixSeperator());
  return properties;
}

 public String toCplString() {
	  PropertyValue v = toPropertyValue();
	  return CplUtil.value2cpl(v);
 }

 /**
  * Builds one script from three pieces. First comes "$inst=" followed by cplCmdFn inserted
  * verbatim, so cplCmdFn must end its own statement before "$rr = " follows. Next, $rr is bound to
  * the rule collection. Last, each field is assigned in turn under $inst.'settings'.<CAT of the
  * property name>, and the replacementRules entry refers to $rr.
  */
 @Deprecated
 public String toSettings(CpldEssbaseProperty aPrp, String cplCmdFn)
{
  String prpVal = "$rr = ";
  PropertyValue[] values = null;
  if (this.replacementRules != null)
  {
    int ii = 0;
    values = new PropertyValue[this.replacementRules.size()];
    for (CpldEssbaseReplacementRule rr : this.replacementRules)
    {
      PropertyValue ruleProperty = rr.toPropertyValue();
      values[(ii++)] = ruleProperty;
    }
  }

  // With a null rule list, values stays null and is passed as the collection's contents.
  prpVal = prpVal + CplUtil.value2cpl(CplUtil.createPropertyValue(XFormationDefs.REPLACEMENT_RULES_DNA, values)) + ";";

  // String fields are written as CPL strings through STR, quotes doubled; a null field is written
  // as null.
  String cplCmd = "$inst=" + cplCmdFn + prpVal + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "nameCase" + '\'' + "=" + getNameCase() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "dropSpaces" + '\'' + "=" + isDropSpaces() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "convertSpacesToUnderscore" + '\'' + "=" + isConvertSpacesToUnderscore() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "convertToValidEssName" + '\'' + "=" + isConvertToValidEssName() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "replacementRules" + '\'' + "=" + "$rr;" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "dynamicPrefix" + '\'' + "=" + getDynamicPrefix() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "customPrefix" + '\'' + "=" + CpldUtil.STR(getCustomPrefix()) + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "prefixSeperator" + '\'' + "=" + CpldUtil.STR(getPrefixSeperator()) + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "dynamicSuffix" + '\'' + "=" + getDynamicSuffix() + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "customSuffix" + '\'' + "=" + CpldUtil.STR(getCustomSuffix()) + ";" + "$inst." + '\'' + "settings" + '\'' + "." + CpldUtil.CAT(aPrp.getName()) + "." + '\'' + "suffixSeperator" + '\'' + "=" + CpldUtil.STR(getSuffixSeperator()) + ";";

  // Integers and booleans are appended through Java string conversion. For example, nameCase 2
  // yields the segment ...'nameCase'=2; and dropSpaces true yields ...'dropSpaces'=true;.
  return cplCmd;
}

 /**
  * Prints the scalar fields on one tab-separated line, then each rule between blank lines. The
  * labels say "Separator" although the keys say "Seperator".
  */
 public void print()
{
  System.out.println("\n\t\t\tnameCase:" + getNameCase() + "\tdropSpaces:" + isDropSpaces() + "\tconvertSpacesToUnderscore:" + isConvertSpacesToUnderscore() + "\tconvertToValidEssName:" + isConvertToValidEssName() + "\tdynamicPrefix:" + getDynamicPrefix() + "\tcustomPrefix:" + getCustomPrefix() + "\tprefixSeparator:" + getPrefixSeperator() + "\tdynamicSuffix:" + getDynamicSuffix() + "\tcustomSuffix:" + getCustomSuffix() + "\tsuffixSeparator:" + getSuffixSeperator());

  ArrayList<CpldEssbaseReplacementRule> replRules = getReplacementRules();
  for (CpldEssbaseReplacementRule replRule : replRules)
  {
    System.out.println("\n\t\t\t\t");
    replRule.print();
    System.out.println("\n");
  }
}

 /**
  * prpName is not read. The rules value is cast before the instanceof check, so a non-null value
  * that is not a PropertyValue array throws ClassCastException; a null value passes the cast.
  */
 public static CpldEssbaseNameTransformation getNameTransformation(String prpName, PropertyValue value)
{
  Object replacementRulesValue = value.getPropertyValue("replacementRules");
  PropertyValue[] rulesArray = (PropertyValue[])replacementRulesValue;
  ArrayList<CpldEssbaseReplacementRule> replacementList = new ArrayList<CpldEssbaseReplacementRule>();

  // A missing rules value fails instanceof, which gives an empty list rather than null. A null
  // list written by toPropertyValue therefore reads back as an empty list.
  if ((replacementRulesValue instanceof PropertyValue[]))
  {
    for (PropertyValue rrv : rulesArray)
    {
      CpldEssbaseReplacementRule prr = new CpldEssbaseReplacementRule();
      prr.setSearchFor(rrv.getPropertyDisplayValue("searchFor"));
      prr.setCaseSensitive((Boolean)rrv.getPropertyValue("caseSensitive"));
      prr.setMatchWholeWord((Boolean)rrv.getPropertyValue("matchWholeWord"));
      prr.setReplaceAllOccurrences((Boolean)rrv.getPropertyValue("replaceAllOccurrences"));
      prr.setReplaceWith(rrv.getPropertyDisplayValue("replaceWith"));

      replacementList.add(prr);
    }

  }

  CpldEssbaseNameTransformation nt = new CpldEssbaseNameTransformation();
  // These setters take primitives, so a missing integer or boolean key unboxes null and throws
  // NullPointerException. String fields use display values instead.
  nt.setNameCase(((Integer)value.getPropertyValue("nameCase")));
  nt.setDropSpaces((Boolean)value.getPropertyValue("dropSpaces"));
  nt.setConvertSpacesToUnderscore((Boolean)value.getPropertyValue("convertSpacesToUnderscore"));
  nt.setConvertToValidEssName((Boolean)value.getPropertyValue("convertToValidEssName"));
  nt.setReplacementRules(replacementList);
  nt.setDynamicPrefix((Integer)value.getPropertyValue("dynamicPrefix"));
  nt.setCustomPrefix(value.getPropertyDisplayValue("customPrefix"));
  nt.setPrefixSeperator(value.getPropertyDisplayValue("prefixSeperator"));
  nt.setDynamicSuffix((Integer)value.getPropertyValue("dynamicSuffix"));
  nt.setCustomSuffix(value.getPropertyDisplayValue("customSuffix"));
  nt.setSuffixSeperator(value.getPropertyDisplayValue("suffixSeperator"));
  return nt;
}
}
