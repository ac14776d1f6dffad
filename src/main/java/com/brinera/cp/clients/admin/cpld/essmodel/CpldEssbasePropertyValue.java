/*
 * Holds one typed property value for the model. The value takes one of three forms: a scalar
 * (string, int, double or bool), a string that is either static or refers to a class id, a
 * component id or both, or a single structured object kept in a shared slot. Each typed setter
 * also sets the type tag, and print uses that tag to decide which fields to read back. For the
 * ess-string form, setEssValue(HashMap) reads the four DNA entries into value, altValue, isStatic
 * and the kind. toEssStringPropertyValue writes them out again under the same keys, so the two
 * methods must stay in step.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldEssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldPropertyValueKind;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

public class CpldEssbasePropertyValue 
{
	/**
	 * These key names are shared by ESS_STRING_DNA, setEssValue(HashMap) and
	 * toEssStringPropertyValue, so changing one renames the field on both the read side and the
	 * write side.
	 */
	public static final String IS_STATIC = "isStatic";
	public static final String STATIC_VALUE = "staticValue";
	public static final String CLASS_ID = "classId";
	public static final String COMPONENT_ID = "componentId";
	
	public final static String ESS_STRING_UNIT = "\\'system'\\'essmodel'\\'essString'";
	public final static String ESS_STRING = "essString";
	
	/**
	 * Record shape that toEssStringPropertyValue instantiates: a boolean static flag, a static
	 * string and two id fields, declared under the key constants above.
	 */
	public static final CplDNA ESS_STRING_DNA =
		new CplDNA (
				ESS_STRING,
				ESS_STRING_UNIT,
				new CplDNA[]{
						new CplDNA(IS_STATIC, "boolean"),
						new CplDNA(STATIC_VALUE, "string"),
						new CplDNA(CLASS_ID, "id"),
						new CplDNA(COMPONENT_ID, "id")
				});
	
	
	/**
	 * The typed setters overwrite this tag, so it reflects the most recent setter and decides
	 * which branch print takes.
	 */
	CpldEssbasePropertyType type;
	/**
	 * Shared by setStringValue, setValue and the ess-string setters. It holds the static text, the
	 * single id, or the component id when the kind is BOTH.
	 */
	String value;
	/**
	 * Set to the class id only when the kind is BOTH; the other ess-string cases store null here.
	 */
	String altValue;
	int valueInt;
	boolean valueBool;
	double valueDouble;
	boolean isStatic;
	CpldPropertyValueKind idValKind;
	/**
	 * One slot for every structured value, and each setter replaces it. The getter that matches
	 * the last setter must be used, otherwise its cast throws ClassCastException.
	 */
	Object pvObj;
	
	public CpldEssbasePropertyValue(CpldEssbasePropertyType _type)
	{
		this.type = _type;
	}
	/**
	 * Writes the same field as setValue, but also forces the type to STRING, which replaces an
	 * ESSSTRING tag.
	 */
	public void setStringValue(String pValue)
	{
		setType(CpldEssbasePropertyType.STRING);
		this.value = pValue;
	}
	public String getStringValue()
	{
		return this.value;
	}
	public void setIntValue(int pValue)
	{
		setType(CpldEssbasePropertyType.INTEGER);
		this.valueInt = pValue;
	}
	public int getIntValue()
	{
		return this.valueInt;
	}
	public void setDoubleValue(double pValue)
	{
		setType(CpldEssbasePropertyType.DOUBLE);
		this.valueDouble = pValue;
	}
	public double getDoubleValue()
	{
		return this.valueDouble;
	}
	public void setBoolValue(boolean pValue)
	{
		setType(CpldEssbasePropertyType.BOOL);
		this.valueBool = pValue;
	}
	public boolean getBoolValue()
	{
		return this.valueBool;
	}
	/**
	 * Writes value without touching the type tag, unlike setStringValue.
	 */
	public void setValue(String pValue)
	{
		this.value = pValue;
	}
	public String getValue()
	{
		return this.value;
	}	
	public void setAltValue(String pValue)
	{
		this.altValue = pValue;
	}
	public String getAltValue()
	{
		return this.altValue;
	}

	/**
	 * Leaves the kind unchanged, so a kind from an earlier call stays unless the caller sets it or
	 * uses the five-argument overload.
	 */
	public void setEssValue(CpldEssbasePropertyType type, String prpValue, String altPrpValue, boolean _isStatic)
	{
		setType(type);
		setValue(prpValue);
		setAltValue(altPrpValue);
		setIsStatic(_isStatic);
	}	
	public void setEssValue(CpldEssbasePropertyType type, String prpValue, String altPrpValue, boolean _isStatic, CpldPropertyValueKind _idValKind)
	{
		setType(type);
		setValue(prpValue);
		setAltValue(altPrpValue);
		setIsStatic(_isStatic);
		setPropertyValueKind(_idValKind);
	}
	// Fills an ESSSTRING value from its staticValue, isStatic, classId and componentId entries.
	void setEssValue(HashMap<String, PropertyValue> valueHash)
	{
		// All four keys must be present and isStatic must be non-null, because each lookup is
		// dereferenced and the Boolean is unboxed without a check. Example: isStatic false,
		// classId "c1" and componentId "m7" give value "m7", altValue "c1" and kind BOTH.
		if (this.type == CpldEssbasePropertyType.ESSSTRING)
		{
			PropertyValue svv = valueHash.get(STATIC_VALUE);
			String _staticValue= (String)svv.getPropertyValue();
			PropertyValue isv = valueHash.get(IS_STATIC);
			boolean _isStatic = (Boolean)isv.getPropertyValue(); 
			PropertyValue civ = valueHash.get(CLASS_ID);
			String _classId  = (String)civ.getPropertyValue();
			PropertyValue cov = valueHash.get(COMPONENT_ID);
			String _componentId  = (String)cov.getPropertyValue();
			// Static wins even when ids are present. If isStatic is false and both ids are null,
			// no branch matches and the object keeps its previous value and kind.
			if (_isStatic == true)
			{
				setEssValue(CpldEssbasePropertyType.ESSSTRING, _staticValue, null, _isStatic);
				setPropertyValueKind(CpldPropertyValueKind.STATIC);
			}
			else if (_classId != null && _componentId == null)
			{
				setEssValue(CpldEssbasePropertyType.ESSSTRING, _classId, null, _isStatic);
				setPropertyValueKind(CpldPropertyValueKind.CLASS);
			}
			else if (_componentId != null && _classId == null)
			{
				setEssValue(CpldEssbasePropertyType.ESSSTRING, _componentId, null, _isStatic);
				setPropertyValueKind(CpldPropertyValueKind.COMPONENT);
			}
			else if (_componentId != null && _classId != null)
			{
				setEssValue(CpldEssbasePropertyType.ESSSTRING, _componentId, _classId, _isStatic);
				setPropertyValueKind(CpldPropertyValueKind.BOTH);
			}
		} 
		else 
		{
		  // With assertions disabled, a call on any type other than ESSSTRING does nothing.
		  assert false;
		}
	}
	public void setType(CpldEssbasePropertyType pType)
	{
		this.type = pType;
	}
	public CpldEssbasePropertyType getType()
	{
		return this.type;
	}
	
	public void setIsStatic(boolean _isStatic)
	{
		this.isStatic = _isStatic;
	}
	public boolean getIsStatic()
	{
		return this.isStatic;
	}
	public void setPropertyValueKind(CpldPropertyValueKind _idValKind ){
		this.idValKind = _idValKind;
	}
	public CpldPropertyValueKind getPropertyValueKind()
	{
		return this.idValKind;
	}

	/**
	 * Uses the same type tag and slot as setIndepLevelValue, so either getter returns the object
	 * stored by either setter.
	 */
	public void setEssbaseIndepValue(CpldEssbaseIndepLevel pValue){
		setType(CpldEssbasePropertyType.ESSINDEPLEVEL);
		this.pvObj = pValue;
	}
	public CpldEssbaseIndepLevel getEssbaseIndepValue(){
		return (CpldEssbaseIndepLevel)this.pvObj;
	}
	
	public void setHistoryValue(CpldEssbasePVHistory pValue){
		setType(CpldEssbasePropertyType.EXPORT_HISTORY);
		this.pvObj = pValue;
	}
	public CpldEssbasePVHistory getHistoryValue(){
		return (CpldEssbasePVHistory)this.pvObj;
	}
	
	public void setGlobalAttrValue(CpldEssbaseGlobalAttr pValue){
		setType(CpldEssbasePropertyType.GLOBAL_ATTR);
		this.pvObj = pValue;
	}
	public CpldEssbaseGlobalAttr getGlobalAttrValue(){
		return (CpldEssbaseGlobalAttr)this.pvObj;
	}
	
	public void setAttrNumericRangeValue(CpldEssbasePropertyAttrNumericRange pValue){
		setType(CpldEssbasePropertyType.ATTR_NUM_RANGE);
		this.pvObj = pValue;
	}
	

	
	public void setIndepLevelValue(CpldEssbaseIndepLevel pValue){
		setType(CpldEssbasePropertyType.ESSINDEPLEVEL);
		this.pvObj = pValue;
	}
	public CpldEssbaseIndepLevel getIndepLevelValue(){
		return (CpldEssbaseIndepLevel)this.pvObj;
	}
	public CpldEssbasePropertyAttrNumericRange getAttrNumericRangeValue(){
		return (CpldEssbasePropertyAttrNumericRange)this.pvObj;
	}
	
	public void setReplacementRule(CpldEssbaseReplacementRule pValue){
		setType(CpldEssbasePropertyType.REPLACEMENT_RULE);
		this.pvObj = pValue;
	}
	public CpldEssbaseReplacementRule getReplacementRule(){
		return (CpldEssbaseReplacementRule)this.pvObj;
	}
	
	public void setNameTransformation(CpldEssbaseNameTransformation pValue){
		setType(CpldEssbasePropertyType.NAME_XFORM);
		this.pvObj = pValue;
	}
	public CpldEssbaseNameTransformation getNameTransform(){
		return (CpldEssbaseNameTransformation)this.pvObj;
	}
	
	public void setDTSMember(CpldEssbaseDTSMember pValue){
		setType(CpldEssbasePropertyType.DTS_MEMBER);
		this.pvObj = pValue;
	}
	public CpldEssbaseDTSMember getDTSMember(){
		return (CpldEssbaseDTSMember)this.pvObj;
	}

	
	public void setEssMemberAlias(CpldEssbaseMemberAlias pValue){
		setType(CpldEssbasePropertyType.ESSMEMBERALIAS);
		this.pvObj = pValue;
	}
	public CpldEssbaseMemberAlias getEssMemberAlias(){
		return (CpldEssbaseMemberAlias)this.pvObj;
	}
	
	/**
	 * This value and the independent-level address share pvObj. It is read back by
	 * getExternalAddress, not by the getter declared just below.
	 */
	public void setExternalAddress(CpldExternalAddress pValue){
		setType(CpldEssbasePropertyType.EXTERNALADDRESS);
		this.pvObj = pValue;
	}
	public CpldIndepLevelAddress getIndepLevelAddress(){
		return (CpldIndepLevelAddress)this.pvObj;
	}
	public void setIndepLevelAddress(CpldIndepLevelAddress pValue){
		setType(CpldEssbasePropertyType.INDEPLEVELADDRESS);
		this.pvObj = pValue;
	}
	public CpldExternalAddress getExternalAddress(){
		return (CpldExternalAddress)this.pvObj;
	}
	public void setNamedLayer(CpldEssbaseNamedLayer pValue){
		setType(CpldEssbasePropertyType.ESSNAMEDLAYER_ARRAY);
		this.pvObj = pValue;
	}
	public CpldEssbaseNamedLayer getNamedLayer(){
		return (CpldEssbaseNamedLayer)this.pvObj;
	}
	public void setEssMemberSmartList(CpldEssMemberSmartList pValue){
		setType(CpldEssbasePropertyType.ESSMEMBERSMARTLIST);
		this.pvObj = pValue;
	}

	public CpldEssMemberSmartList getEssMemberSmartList(){
		return (CpldEssMemberSmartList)this.pvObj;
	}
	
	/**
	 * Builds a fresh record from ESS_STRING_DNA. In the static case the static text is written and
	 * both ids are null; otherwise the static text is null and the kind decides which ids are
	 * filled.
	 */
	public PropertyValue toEssStringPropertyValue()
	{
		PropertyValue properties = CplUtil.createPropertyValue(ESS_STRING_DNA);
		
		properties.setPropertyValue(IS_STATIC, getIsStatic());
		
		if (getIsStatic())
		{
			properties.setPropertyValue(STATIC_VALUE, getValue());
			properties.setPropertyValue(CLASS_ID, null);
			properties.setPropertyValue(COMPONENT_ID, null);
		}
		else
		{
			properties.setPropertyValue(STATIC_VALUE, null);
			// Reverses setEssValue(HashMap). For BOTH, value goes to componentId and altValue to
			// classId, so "m7" and "c1" return to the fields they came from. A STATIC kind with
			// isStatic false reaches the default branch, and this method then writes neither id
			// field.
			switch (getPropertyValueKind())
			{
				case COMPONENT:
					properties.setPropertyValue(CLASS_ID, null);
					properties.setPropertyValue(COMPONENT_ID, getValue());
					break;
				case CLASS:
					properties.setPropertyValue(CLASS_ID, getValue());
					properties.setPropertyValue(COMPONENT_ID, null);
					break;
				case BOTH:
					properties.setPropertyValue(CLASS_ID, getAltValue());
					properties.setPropertyValue(COMPONENT_ID, getValue());
					break;
				default:
					assert false ;
					break;
			}
			
		}
		
		return properties;
	}
	
	/**
	 * Example: value "m7" with static false gives "m7\tstatic:false". The alias lines in print use
	 * this form.
	 */
	public String getEssTypeOutputString()
	{
		String outStr = getStringValue() + "\tstatic:" + getIsStatic();
		return outStr;
	}
	
	
	
	/**
	 * Writes to standard output according to the type tag. Structured types print nothing when
	 * pvObj is null, and any type not listed falls through to the unknown message.
	 */
	public void print()
	{
		if (this.type == CpldEssbasePropertyType.BOOL)
		{
			System.out.println(getBoolValue());
		}
		else if (this.type == CpldEssbasePropertyType.INTEGER)
		{
			System.out.println(getIntValue());
		}
		else if (this.type == CpldEssbasePropertyType.STRING)
		{
			System.out.println(getStringValue());
		}
		else if (this.type == CpldEssbasePropertyType.ID)
		{
			System.out.println(this.value);
		}
		else if (this.type == CpldEssbasePropertyType.STRING_ARRAY
					|| this.type == CpldEssbasePropertyType.ESSALIASTABLE_ARRAY
					|| this.type == CpldEssbasePropertyType.ID_ARRAY)
		{
			//not processing...
			System.out.print(getValue());
		}
		else if (this.type == CpldEssbasePropertyType.EXPORT_HISTORY)
		{
			if (pvObj != null)
			{
				CpldEssbasePVHistory pv = (CpldEssbasePVHistory) pvObj;
				System.out.print("\tuser:"+ pv.getUser() + "\ttyp:" + pv.getType() +"\tApp:" + pv.getAppName() + "\tDb:" + pv.getDbName() + "\tTS:" + pv.getTimeStamp() + "\turl:" + pv.getUrl());
			}
		}
		else if (this.type == CpldEssbasePropertyType.GLOBAL_ATTR)
		{
			if (pvObj != null)
			{
				CpldEssbaseGlobalAttr pv = (CpldEssbaseGlobalAttr) pvObj;
				System.out.println("\tdynamicXXXfixValue:" + pv.dynamicXXXfixValue +"\txxxfixSeperator:" + pv.xxxfixSeperator + "\tprefixOrSuffix:" + pv.prefixOrSuffix +" ...more prp");
			}
		}
		else if (this.type == CpldEssbasePropertyType.ATTR_NUM_RANGE)
		{
			if (pvObj != null)
			{
				CpldEssbasePropertyAttrNumericRange pv = (CpldEssbasePropertyAttrNumericRange) pvObj;
				System.out.println("\tuseRanges:"+ pv.useRanges + "\tremoveAllMembers:" + pv.removeAllMembers +"\tstartValue:" + pv.startValue +"\tincrementValue:" + pv.incrementValue);
			}
		}
		else if (this.type == CpldEssbasePropertyType.ESSBOOL ||
				this.type == CpldEssbasePropertyType.ESSINTEGER ||
					this.type == CpldEssbasePropertyType.ESSSTRING)
		{
			// For BOTH, the component id and class id are printed back to back with no separator,
			// for example "m7c1".
			if (this.getPropertyValueKind() == CpldPropertyValueKind.BOTH)
			{
				System.out.println(getValue() + getAltValue() + "\tstatic:" + getIsStatic() + "\tidValueKind:" + getPropertyValueKind().toString());	
			}
			else
			{
				System.out.println(getValue() + "\tstatic:" + getIsStatic() + "\tidValueKind:" + getPropertyValueKind().toString());
			}
		}
		
		else if (this.type == CpldEssbasePropertyType.NAME_XFORM)
		{
			if (pvObj != null)
			{
				CpldEssbaseNameTransformation pv = (CpldEssbaseNameTransformation) pvObj;
				System.out.println("\n\t\t\tnameCase:"+ pv.getNameCase()
									+ "\tdropSpaces:" + pv.isDropSpaces()
									+ "\tconvertToValidEssName:" + pv.isConvertToValidEssName()
									+ "\tdynamicPrefix:" + pv.getDynamicPrefix()
									+ "\tcustomPrefix:" + pv.getCustomPrefix()
									+ "\tprefixSeparator:" + pv.getPrefixSeperator()
									+ "\tdynamicSuffix:" + pv.getDynamicSuffix()
									+ "\tcustomSuffix:" + pv.getCustomSuffix()
									+ "\tsuffixSeparator:" + pv.getSuffixSeperator()
									);
				// Each rule prints its own line through CpldEssbaseReplacementRule.print, framed
				// by blank lines.
				ArrayList <CpldEssbaseReplacementRule> replRules =  pv.getReplacementRules();
				for (CpldEssbaseReplacementRule replRule : replRules)
				{
					System.out.println("\n\t\t\t\t");
					replRule.print();
					System.out.println("\n");
				}
			}
		}
		
		
		
		else if (this.type == CpldEssbasePropertyType.DTS_MEMBER)
		{
			if (pvObj != null)
			{
				CpldEssbaseDTSMember pv = (CpldEssbaseDTSMember) pvObj;
				System.out.println("\tname:"+ pv.getName() + "\tgeneration:" + pv.getGeneration() + "\tenable:" + pv.isEnable());
				ArrayList <CpldEssbaseMemberAlias> mbrAliases =  pv.getAliases();
				System.out.println("\taliases: []");
				// For each alias, the name is rendered with getEssTypeOutputString and then the
				// alias's name transformation prints itself.
				for (CpldEssbaseMemberAlias mbrAlias : mbrAliases )
				{
					System.out.println("\t\t\taliasTableId:" + mbrAlias.getAliasTableId() + "\t\t\taliasName:" + mbrAlias.getAliasName().getEssTypeOutputString());
					mbrAlias.getNameTransform().print();
				}
				
			}
		}
		
		else if (this.type == CpldEssbasePropertyType.ESSMEMBERALIAS)
		{
			if (pvObj != null)
			{
				CpldEssbaseMemberAlias pv = (CpldEssbaseMemberAlias) pvObj;
				System.out.println("\t\taliasTableId:"+ pv.getAliasTableId() + "\t\taliasName:" + pv.getAliasName().getEssTypeOutputString());
				pv.getNameTransform().print();
			}
		}
		else
		{
			System.out.println("UNKNOWN/unhandled property type...");
		}
		
		
	}
}
