/*
 * Keeps a named model object with an optional parent and an ordered list of typed properties, and
 * pushes changed properties out as CPL commands. Each addProperty variant wraps a value in a
 * property tagged with an EssbasePropertyType and appends it to the shared plist. The lookup and
 * filter methods read that same list. updProperties walks the list in order, builds one command
 * string per modified property that assigns into $inst.'settings', runs it through the cpld
 * driver, and then calls resetModified. Concrete subclasses supply saveProperties.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.EssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.PropertyValueKind;
import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract, so only subclasses are created; they inherit the property list and the command
 * building, and must implement saveProperties.
 */
public abstract class CpldEssbaseBase
{
    /**
     * Package-private, so subclasses and other classes in this package may read it directly; stays
     * null until setName is called.
     */
    String              name;
    /**
     * Set only through setParent; null for a root object or one not yet attached.
     */
    CpldEssbaseBase     parent;

    /**
     * Holds properties in insertion order. No add method checks names, so duplicates can coexist;
     * getPropertyByName then returns the one added first.
     */
    ArrayList<CpldEssbaseProperty> plist = new ArrayList<CpldEssbaseProperty>();

    /**
     * Leaves name and parent null; callers set them afterwards through the setters.
     */
    public CpldEssbaseBase() {
    }

    /* -----  set/getParent methods go here -------- */
    public void setParent(CpldEssbaseBase obj) {
        // Stores the reference only; the parent's own state, such as its property list, is not
        // changed.
        this.parent = obj;
    }

    public CpldEssbaseBase getParent() {
        return this.parent;
    }
    /* ---------------------------------------------- */


    /* -----  set/getName methods go here -------- */
    public void setName(String _name) {
        // No check is made, so null or empty names are accepted as given.
        this.name = _name;
    }

    public String getName() {
        return this.name;
    }
    /* ---------------------------------------------- */

    
    /* -----  set/get props methods go here -------- */
    void addProperty(String prpName, String prpValue) {
        // The value object is built from p.getType(), so property and value always carry the same
        // STRING tag.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.STRING);
        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
        pv.setStringValue(prpValue);
        p.setValue(pv);
        plist.add(p);
    }

    void addProperty(String prpName, int prpValue) {
        // Same pattern as the String overload, with INTEGER; updProperties later writes the number
        // through plain string concatenation.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.INTEGER);
        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
        pv.setIntValue(prpValue);
        p.setValue(pv);
        plist.add(p);
    }

    void addProperty(String prpName, double prpValue) {
        // Tagged DOUBLE; Java's own double-to-string conversion is used later, so 1.5 is written
        // as 1.5 and 1e10 as 1.0E10.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.DOUBLE);
        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
        pv.setDoubleValue(prpValue);
        p.setValue(pv);
        plist.add(p);
    }

    void addProperty(String prpName, boolean prpValue) {
        // Tagged BOOL; isPropertyTrue reads properties built this way.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.BOOL);
        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
        pv.setBoolValue(prpValue);
        p.setValue(pv);
        plist.add(p);
    }    
    
    void addProperty(String prpName, EssbasePropertyType type, String prpValue, String altPrpValue, boolean _isStatic ,PropertyValueKind _propValueKind) {
        // Here the caller chooses the type, and setEssValue receives the main value, the alternate
        // value and the static flag. For the ESSINTEGER, ESSSTRING and ESSBOOL types,
        // updProperties uses the kind to decide how these are written. For COMPONENT the value is
        // a component id, for CLASS it is a class id, and for BOTH the value is the component id
        // and the alternate value is the class id.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, type);
        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
        pv.setEssValue(type, prpValue, altPrpValue, _isStatic);
        pv.setPropertyValueKind(_propValueKind);
        p.setValue(pv);
        plist.add(p);
    }
    
    void addProperty(String prpName, ArrayList<String> prpValue) {
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.STRING_ARRAY);
        ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
        // The null test is part of the loop condition, so a null input yields an empty value list
        // rather than a null one. For example, ["a","b"] yields two STRING-typed values.
        for(int i=0; (prpValue != null) && (i < prpValue.size()); i++) {
            CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(EssbasePropertyType.STRING);
            pv.setValue(prpValue.get(i));
            pvl.add(pv);
        }
        p.setValueList(pvl);
        plist.add(p);
    }
    
    void addProperty_EssStringArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // The caller builds the item values; unlike the String-list variants, nothing is wrapped
        // here. A null list is passed on as null, and updProperties' array loops test getValueList
        // for null.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSSTRING_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }

    void addProperty_EssAliasTableArray(String prpName, ArrayList<String> prpValue) {
        // Each name becomes a STRING-typed item. updProperties renders each one as an
        // essAliasTable with an aliasTableName field.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSALIASTABLE_ARRAY);
        ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
        for(int i=0; (prpValue != null) && (i < prpValue.size()); i++) {
            CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(EssbasePropertyType.STRING);
            pv.setValue(prpValue.get(i));
            pvl.add(pv);
        }
        p.setValueList(pvl);
        plist.add(p);
    }
    
    void addProperty_IdArray(String prpName, ArrayList<String> prpValue) {
        // Same wrapping as the STRING_ARRAY variant, but each item is tagged ID. updProperties has
        // no ID_ARRAY branch, so a modified property of this type only gets the notice printed by
        // its final else.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ID_ARRAY);
        ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
        for(int i=0; (prpValue != null) && (i < prpValue.size()); i++) {
            CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(EssbasePropertyType.ID);
            pv.setValue(prpValue.get(i));
            pvl.add(pv);
        }
        p.setValueList(pvl);
        plist.add(p);
    }
    
    void addProperty_ExportHistoryArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // updProperties has no EXPORT_HISTORY branch; a modified property of this type reaches the
        // final else, where a notice is printed and its flag reset.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.EXPORT_HISTORY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_IndepLevelArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // Each item is expected to hold an indep-level value, which updProperties reads with
        // getIndepLevelValue.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSINDEPLEVEL_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_GlobalAttr(String prpName, CpldEssbasePropertyValue prpValue) {
        // A single value, not a list. updProperties casts getGlobalAttrValue to
        // CpldEssbaseGlobalAttr and reads its fields.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.GLOBAL_ATTR);
        p.setValue(prpValue);
        plist.add(p);
    }
    
    void addProperty_AttrNumericRange(String prpName, CpldEssbasePropertyValue prpValue) {
        // updProperties casts the value to CpldEssbasePropertyAttrNumericRange and writes its four
        // fields unquoted.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ATTR_NUM_RANGE);
        p.setValue(prpValue);
        plist.add(p);
    }
    
    void addProperty_NameTransformation(String prpName, CpldEssbasePropertyValue prpValue) {
        // updProperties writes this as the CPL text of getNameTransform().getNewImpl().
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.NAME_XFORM);
        p.setValue(prpValue);
        plist.add(p);
    }
    
    void addProperty_ReplacementRule(String prpName, CpldEssbasePropertyValue prpValue) {
        // For this type, the rule object builds the whole command itself in updProperties, through
        // toSettings.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.REPLACEMENT_RULE);
        p.setValue(prpValue);
        plist.add(p);
    }
    
    void addProperty_ReplacementRuleArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // updProperties has no REPLACEMENT_RULE_ARRAY branch, so a modified property of this type
        // only gets the printed notice.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.REPLACEMENT_RULE_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_DTSMemberArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // Each item must carry a DTS member, because updProperties calls
        // getDTSMember().toCplString() on every entry.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.DTS_MEMBER_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_EssMemberAliasArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // Each item must carry a member alias, whose toCplString supplies the element text in
        // updProperties.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSMEMBERALIAS_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_NamedLayerArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue) {
        // Each item's getNamedLayer().toCplString() becomes one element of the namedLayer array.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSNAMEDLAYER_ARRAY);
        p.setValueList(prpValue);
        plist.add(p);
    }
    
    void addProperty_EssMemberSmartList(String prpName, CpldEssbasePropertyValue prpValue) {
        // A single value; updProperties uses the smart list's toCplString as the whole right-hand
        // side.
        CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, cpldStaticOld.EssbasePropertyType.ESSMEMBERSMARTLIST);
        p.setValue(prpValue);
        plist.add(p);
    }
    
      
    /**
     * Returns plist itself, not a copy, so callers that add or remove entries change this object's
     * properties.
     */
    public ArrayList<CpldEssbaseProperty>  getProperties() {
        return plist;
    }
    
    /**
     * Builds a new list but holds the same property objects. Matching uses List.contains, which is
     * exact and case-sensitive, unlike getPropertyByName. For example, with properties a, B and c,
     * the filter ["B"] gives [a, c], while ["b"] gives all three. A null filter throws
     * NullPointerException as soon as the list is non-empty.
     */
    public ArrayList<CpldEssbaseProperty>  getPropertiesExcept(ArrayList<String> filter) {
        ArrayList<CpldEssbaseProperty> retVal = new ArrayList<CpldEssbaseProperty>();
        CpldEssbaseProperty currProp;
        Iterator<CpldEssbaseProperty> pListIter = plist.iterator();
        while (pListIter.hasNext()) {
            currProp = pListIter.next();
            if (!filter.contains(currProp.getName()))
            retVal.add(currProp);
        }
        return retVal;
    }
    
    /**
     * Linear scan with a case-insensitive name match. It returns the first hit, so with duplicates
     * the earliest added wins; it returns null when nothing matches or the list is empty.
     */
    public CpldEssbaseProperty getPropertyByName(String _name) {
        for (int i = 0; i < plist.size(); i++) {
            if (plist.get(i).getName().equalsIgnoreCase(_name)) {
                return plist.get(i);
            }
        }
        return null;
    }
    
    boolean updProperties(cpld driver, String cplCmdFn) throws CPException {
        // Delegates with no rider suffix, so each command is run exactly as built.
        return updProperties(driver,cplCmdFn,null);
    }
    
    /**
     * Precondition: cplCmdFn is placed directly between "$inst=" and the first "$inst.'settings'"
     * assignment, so it must supply its own terminating ";". For example, with "get();", a
     * modified BOOL named X set to true produces "$pv=true;$inst=get();$inst.'settings'." followed
     * by CpldUtil.CAT("X") and "=$pv;".
     */
    boolean updProperties(cpld driver, String cplCmdFn, String riderSuffix) throws CPException {
        String cplCmd = null;
        String prpVal = null;
        int i;
        // The size is read again on each pass; properties are visited in insertion order, one
        // command each.
        for(i=0; this.getProperties().size() > i; i++) {
            CpldEssbaseProperty aPrp = (CpldEssbaseProperty) this.getProperties().get(i);
            // Unmodified properties produce no command at all, so calling this twice without
            // changes runs nothing the second time.
            if (!aPrp.isModified()) continue;
            if (aPrp.getType() == EssbasePropertyType.BOOL) {
               prpVal = "$pv=" + aPrp.getValue().getBoolValue() + ";";
               cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if (aPrp.getType() == EssbasePropertyType.INTEGER) {
               prpVal = "$pv=" + aPrp.getValue().getIntValue() + ";";
               cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if (aPrp.getType() == EssbasePropertyType.DOUBLE) {
                prpVal = "$pv=" + aPrp.getValue().getDoubleValue() + ";";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if (aPrp.getType() == EssbasePropertyType.STRING) {
                // Strings go through CpldUtil.STR, while the BOOL, INTEGER and DOUBLE branches
                // above insert the raw Java text of the value.
                prpVal = "$pv=" + CpldUtil.STR(aPrp.getValue().getStringValue()) + ";";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if ((aPrp.getType() == EssbasePropertyType.ESSINTEGER) || (aPrp.getType() == EssbasePropertyType.ESSSTRING) || 
                     (aPrp.getType() == EssbasePropertyType.ESSBOOL)) {
                // A static value writes four fields: staticValue from $pvs, classId and
                // componentId cleared to null, and isStatic from $pvb, which is always true on
                // this path.
                if (aPrp.getValue().getIsStatic()) {
                    prpVal = "$pvs=" + CpldUtil.STR(aPrp.getValue().getValue()) + ";" +
                            "$pvb=" + aPrp.getValue().getIsStatic() + ";";
                    cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'staticValue'" + "=$pvs;" +
                        "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'classId'=null;" +
                        "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'componentId'=null;" +
                        "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'isStatic'" + "=$pvb;"; 
                } 
                else {
                    // The kind decides which of $pvcomp and $pvclass get the value and which are
                    // null. With BOTH, value 7 and alternate value 9 (for example), $pvcomp
                    // becomes 7 and $pvclass becomes 9. These values are inserted unquoted.
                    switch(aPrp.getValue().getPropertyValueKind()) {
                    case COMPONENT:
                        prpVal = "$pvcomp=" + aPrp.getValue().getValue() + ";" + 
                                "$pvclass=null;";
                        break;
                    case CLASS:
                        prpVal = "$pvclass=" + aPrp.getValue().getValue() + ";" +
                                "$pvcomp=null;" ;
                        break;
                    case BOTH:
                        prpVal = "$pvcomp=" + aPrp.getValue().getValue() + ";" +
                                "$pvclass=" + aPrp.getValue().getAltValue() + ";";
                        break;
                    default:
                        assert(false);
                    }
                    // The non-static form always clears staticValue and sets isStatic false,
                    // mirroring the static branch above.
                    cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'staticValue'=null;" + 
                                      "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'classId'" + "=$pvclass;" +
                                      "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'componentId'" + "=$pvcomp;" +
                                      "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'isStatic'=false;";
                }
            }
            else if ((aPrp.getType() == EssbasePropertyType.GLOBAL_ATTR)) {
                CpldEssbaseGlobalAttr g = (CpldEssbaseGlobalAttr) aPrp.getValue().getGlobalAttrValue();
                // The first nine fields are quoted through CpldUtil.STR. The last four fields,
                // from dateMemberName to prefixOrSuffix, are inserted as raw Java text.
                cplCmd = "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'xxxfixSeperator'" + "=" + CpldUtil.STR(g.xxxfixSeperator) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'attributeCalcDimensionName'" + "=" + CpldUtil.STR(g.attributeCalcDimensionName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'sumMemberName'" + "=" + CpldUtil.STR(g.sumMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'countMemberName'" + "=" + CpldUtil.STR(g.countMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'minMemberName'" + "=" + CpldUtil.STR(g.minMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'maxMemberName'" + "=" + CpldUtil.STR(g.maxMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'averageMemberName'" + "=" + CpldUtil.STR(g.averageMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'trueMemberName'" + "=" + CpldUtil.STR(g.trueMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'falseMemberName'" + "=" + CpldUtil.STR(g.falseMemberName) + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'dateMemberName'" + "=" + g.dateMemberName + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'numericMemberRep'" + "=" + g.numericMemberRep + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'dynamicXXXfixValue'" + "=" + g.dynamicXXXfixValue + ";" +
                "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'prefixOrSuffix'" + "=" + g.prefixOrSuffix + ";";
            }
            else if ((aPrp.getType() == EssbasePropertyType.ATTR_NUM_RANGE)) {
                CpldEssbasePropertyAttrNumericRange n = (CpldEssbasePropertyAttrNumericRange) aPrp.getValue().getAttrNumericRangeValue();
                // All four range fields are written unquoted, straight from the object's fields.
                cplCmd = "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'useRanges'" + "=" + n.useRanges + ";" +
                 "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'removeAllMembers'" + "=" + n.removeAllMembers + ";" +
                 "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'startValue'" + "=" + n.startValue + ";" +
                 "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + ".'incrementValue'" + "=" + n.incrementValue + ";";
            }
            
            else if (aPrp.getType() == EssbasePropertyType.ESSALIASTABLE_ARRAY) {
                // In Java, the "\\\'" sequences produce a backslash followed by a quote in the CPL
                // text. The braces enclose the typed array literal.
                prpVal = "$pv= \\\'system\'\\\'ess\'\\\'essAliasTable[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    // A separator goes only before the second and later items. Two tables give
                    // "{A, B}" in shape, and a null or empty list gives "{}", which assigns an
                    // empty array.
                    if (ii > 0) prpVal += ", ";
                    prpVal += "\\\'system\'\\\'ess\'\\\'essAliasTable\': <<'aliasTableName'=" + CpldUtil.STR(aPrp.getValueList().get(ii).getValue()) + ">>";
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if( aPrp.getType() == EssbasePropertyType.STRING_ARRAY) {
                // The element type is the plain 'string[]'; each item is quoted with CpldUtil.STR.
                prpVal = "$pv= \'string[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    prpVal += CpldUtil.STR(aPrp.getValueList().get(ii).getValue());
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";                       
            }
            else if (aPrp.getType() == EssbasePropertyType.REPLACEMENT_RULE) {
                CpldEssbaseReplacementRule rule = aPrp.getValue().getReplacementRule();
                // toSettings receives the property and cplCmdFn and returns the complete command.
                // The rider suffix below is still appended to it.
                cplCmd = rule.toSettings(aPrp, cplCmdFn);
            }
            else if (aPrp.getType() == EssbasePropertyType.NAME_XFORM) {
                // Unlike the array branches, no literal wrapper is added; the transform's own CPL
                // text is the whole value.
                prpVal = "$pv = " + aPrp.getValue().getNameTransform().getNewImpl().toCplString() + ";";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";
            }
            else if (aPrp.getType() == EssbasePropertyType.ALIAS_SET) {
                // no settings are built for alias sets, so no command runs
                aPrp.resetModified();
                continue;
            }
            else if (aPrp.getType() == EssbasePropertyType.DTS_MEMBER_ARRAY) {
                // Same array shape as the alias-table branch, with each element's text supplied by
                // the DTS member object.
                prpVal = "$pv = \\\'system\'\\\'ess\'\\\'DTSMember[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    CpldEssbasePropertyValue aPrpItemValue = (CpldEssbasePropertyValue) aPrp.getValueList().get(ii);
                    CpldEssbaseDTSMember member = aPrpItemValue.getDTSMember();
                    prpVal += member.toCplString();
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else if (aPrp.getType() == EssbasePropertyType.ESSINDEPLEVEL_ARRAY) {
                prpVal = "$pv = \\\'system\'\\\'ess\'\\\'essIndepLevel[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    CpldEssbasePropertyValue aPrpItemValue = (CpldEssbasePropertyValue) aPrp.getValueList().get(ii);
                    CpldEssbaseIndepLevel indepLevel = aPrpItemValue.getIndepLevelValue();
                    // Every element writes hierarchy, chain, level and isContinuous; the branch
                    // below then adds one set of bindings, depending on isContinuous.
                    prpVal += "\\\'system\'\\\'ess\'\\\'essIndepLevel\': <<'hierarchy'=" + CpldUtil.STR(indepLevel.getHierarchy()) + ", 'chain' = " + CpldUtil.STR(indepLevel.getChain()) + ", 'level' = " + CpldUtil.STR(indepLevel.getLevel()) + ", 'isContinuous' = " + String.valueOf(indepLevel.getIsContinuous());
                    // A level that is not continuous carries a single captionBinding. A continuous
                    // level instead carries a fromBinding and toBinding pair.
                    if (!indepLevel.getIsContinuous())
                        prpVal += ", 'captionBinding' = " + CpldUtil.STR((indepLevel.getCaptionBinding()));
                    else {
                        prpVal += ", 'fromBinding' = " + CpldUtil.STR(indepLevel.getFromBinding());
                        prpVal += ", 'toBinding' = " + CpldUtil.STR(indepLevel.getToBinding());
                    }
                    prpVal += ">>";
                }
                prpVal += "};";
                cplCmd = prpVal  + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else if (aPrp.getType() == EssbasePropertyType.ESSMEMBERALIAS) {
                // An old alias gives no CPL text (toCplString returns null), so, as for a type
                // with no branch, a notice is printed and no command runs.
                aPrp.getValue().getEssMemberAlias();
                // The notice goes to standard output and the flag is reset, so the property is not
                // reported again on the next call.
                System.out.println("TBI update for:\t" + "Property Name:" + aPrp.getName() + "\tType:" + aPrp.getType());
                aPrp.resetModified();
                continue;
            }
            else if(aPrp.getType() == EssbasePropertyType.ESSMEMBERALIAS_ARRAY) {
                // Each element is whatever toCplString returns for that item's member alias,
                // joined with ", ".
                prpVal = "$pv = \\\'system\'\\\'ess\'\\\'essMemberAlias[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    CpldEssbasePropertyValue aPrpItemValue = (CpldEssbasePropertyValue) aPrp.getValueList().get(ii);
                    CpldEssbaseMemberAlias alias = aPrpItemValue.getEssMemberAlias();
                    prpVal += alias.toCplString();
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else if(aPrp.getType() == EssbasePropertyType.ESSSTRING_ARRAY) {
                // each item is either static, or refers to a component, a class, or both.
                prpVal = "$pv= \\\'system\'\\\'ess\'\\\'essString[]\' : {";
                // The rules per item are the same as for the single ESS types above. A static item
                // is quoted with STR, while component and class ids are written unquoted.
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    // Each element opens its own typed essString record; the matching ">>" is
                    // added after the field list.
                    prpVal += "\\\'system\'\\\'ess\'\\\'essString\':<<";
                    CpldEssbasePropertyValue aPrpItemValue = (CpldEssbasePropertyValue) aPrp.getValueList().get(ii);
                    if (aPrpItemValue.getIsStatic()) {
                        prpVal += "'componentId'=null, 'classId'=null, 'isStatic' = true, 'staticValue' = " + CpldUtil.STR(aPrpItemValue.getValue());
                    }
                    else {
                        switch (aPrpItemValue.getPropertyValueKind()) {
                            case COMPONENT:
                                // For COMPONENT, the value goes into componentId, and classId and
                                // staticValue are cleared.
                                prpVal += "'staticValue'=null, 'classId'=null, 'isStatic' = false, 'componentId' = " + aPrpItemValue.getValue();
                                break;
                            case CLASS:
                                // For CLASS, the value goes into classId, and componentId and
                                // staticValue are cleared.
                                prpVal += "'staticValue'=null, 'componentId'=null, 'isStatic' = false, 'classId' = " + aPrpItemValue.getValue();
                                break;
                            case BOTH:
                                // For BOTH, the alternate value becomes classId and the main value
                                // becomes componentId.
                                prpVal += "'staticValue'=null, 'classId' = " + aPrpItemValue.getAltValue() + ", 'isStatic' = false, 'componentId' = " + aPrpItemValue.getValue();
                                break;
                            default:
                                assert(false);  // should not get here!!                                
                        }
                    }
                    prpVal += ">>";
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else if (aPrp.getType() == EssbasePropertyType.ESSNAMEDLAYER_ARRAY) {
                // Named layers are rendered entirely by CpldEssbaseNamedLayer.toCplString inside
                // the namedLayer[] literal.
                prpVal = "$pv = \\\'system\'\\\'ess\'\\\'namedLayer[]\' : {";
                for (int ii=0; ((aPrp.getValueList() != null) && (ii < aPrp.getValueList().size())); ii++) {
                    if (ii > 0) prpVal += ", ";
                    CpldEssbasePropertyValue aPrpItemValue = (CpldEssbasePropertyValue) aPrp.getValueList().get(ii);
                    CpldEssbaseNamedLayer namedLayer = aPrpItemValue.getNamedLayer();
                    prpVal += namedLayer.toCplString();
                }
                prpVal += "};";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else if (aPrp.getType() == EssbasePropertyType.ESSMEMBERSMARTLIST) {
                // A single object, not a list; its CPL text is assigned to $pv as is.
                CpldEssMemberSmartList smartList = aPrp.getValue().getEssMemberSmartList();
                prpVal = "$pv = " + smartList.toCplString() + ";";
                cplCmd = prpVal + "$inst=" + cplCmdFn + "$inst.'settings'." + CpldUtil.CAT(aPrp.getName()) + "=$pv;";;
            }
            else {
                // Catches every type with no branch above: it prints a notice to standard output,
                // resets the flag so the property is not reported again, and skips the command.
                System.out.println("TBI update for:\t" + "Property Name:" + aPrp.getName() + "\tType:" + aPrp.getType());
                aPrp.resetModified();
                continue;
            }
            // Append the caller's rider suffix if non-null.
            if (riderSuffix != null) cplCmd += riderSuffix;
            // The first failing command stops the loop. Commands for earlier properties have
            // already run and are not undone; the flag is cleared only once a command has run, so
            // the failing property and later ones keep their flags for a retry.
            try {
                driver.runCPLCommand(cplCmd);
                aPrp.resetModified();
            }
            catch (CPException cp) {
                // The failed command text is printed to standard error before the same exception
                // is rethrown to the caller.
                System.err.println("Error executing CPL command:"+ cplCmd + "\nException:" + cp);
                throw cp;
            }
        }
        // Returns true only when every command ran; a failure is reported by the CPException,
        // never by returning false.
        return true;
    };
    
    /**
     * Each concrete class decides how its properties are saved; updProperties is one way a
     * subclass can do this.
     */
    public abstract void saveProperties() throws CPException;   // Must be implemented in any child class!
    
    public void printProperties() {
        int i=0;
        // The header is printed only when at least one property exists, so an object with no
        // properties prints nothing.
        if (this.getProperties().size() > 0) {
            System.out.println("Properties->");
        }
        for(i=0; this.getProperties().size() > i; i++) {
            CpldEssbaseProperty aPrp = (CpldEssbaseProperty) this.getProperties().get(i);
            // Each property prints itself, in list order.
            aPrp.print();
        }
    }
    
    boolean isPropertyTrue(String prpName) {
        // The lookup is case-insensitive and returns the first match. A missing property gives
        // false instead of a null dereference, because of the null check on the next line.
        CpldEssbaseProperty p = this.getPropertyByName(prpName);
        if((p != null)
            && (p.getValue().getBoolValue()))
            return true;
        else
            return false;
    }
}
