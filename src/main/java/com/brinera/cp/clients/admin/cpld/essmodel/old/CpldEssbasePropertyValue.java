/*
 * Holds one property value whose meaning is chosen by its EssbasePropertyType. It has string, int,
 * double and bool slots, a value/altValue pair with a static flag and PropertyValueKind for
 * ESSSTRING values, and one Object slot for structured values such as history, name
 * transformations or member aliases. Each typed setter also sets the type, and print dispatches on
 * that type to pick which slot to read. For ESSSTRING, setEssValue(HashMap) reads the four fields
 * named by the ESS_STRING_DNA keys and toEssStringPropertyValue writes them back from the same
 * fields, so a value read by one can be written out by the other.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.EssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.PropertyValueKind;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

public class CpldEssbasePropertyValue {
	/**
	 * Key names of the essString structure; the same constants index the map in setEssValue and
	 * fill the PropertyValue in toEssStringPropertyValue, so changing one affects both directions.
	 */
	public static final String IS_STATIC = "isStatic";
	public static final String STATIC_VALUE = "staticValue";
	public static final String CLASS_ID = "classId";
	public static final String COMPONENT_ID = "componentId";
	
	public static final String ESS_STRING_UNIT = "\\'system'\\'ess'\\'essString'";
	public static final String ESS_STRING = "essString";
	
	/**
	 * Structure definition passed to CplUtil.createPropertyValue: a name, a unit and four typed
	 * children (a boolean flag, a string and two ids) keyed by the constants above.
	 */
	public static final CplDNA ESS_STRING_DNA = new CplDNA(ESS_STRING, ESS_STRING_UNIT, new CplDNA[] {
		new CplDNA(IS_STATIC, "boolean"),
		new CplDNA(STATIC_VALUE, "string"),
		new CplDNA(CLASS_ID, "id"),
		new CplDNA(COMPONENT_ID, "id")});
	
	/**
	 * Decides which slot holds the real value and which branch print takes; typed setters
	 * overwrite it, but no setter clears the other slots, so earlier data stays in them.
	 */
	EssbasePropertyType type;
	/**
	 * Backs both getStringValue and getValue; for ESSSTRING it holds the static text, the class id
	 * or the component id depending on idValKind, and the component id when the kind is BOTH.
	 */
	String value;
	/**
	 * Filled with the class id only when idValKind is BOTH; the map reader passes null here in
	 * every other case.
	 */
	String altValue;
	int valueInt;
	boolean valueBool;
	double valueDouble;
	boolean isStatic;
	PropertyValueKind idValKind;
	/**
	 * One slot for all structured values: each object setter replaces what was there, and each
	 * getter casts without checking type, so reading through the wrong getter throws
	 * ClassCastException.
	 */
	Object pvObj;
	public CpldEssbasePropertyValue(EssbasePropertyType _type)
	{
		type = _type;
	}
	/**
	 * Writes the same field as setValue, but setValue leaves the type unchanged while this
	 * switches it to STRING.
	 */
	public void setStringValue(String pValue)
	{
		setType(EssbasePropertyType.STRING);
		value = pValue;
	}
	public String getStringValue()
	{
		return value;
	}
	public void setIntValue(int pValue)
	{
		setType(EssbasePropertyType.INTEGER);
		valueInt = pValue;
	}
	public int getIntValue()
	{
		return valueInt;
	}
	public void setDoubleValue(double pValue)
	{
		setType(EssbasePropertyType.DOUBLE);
		valueDouble = pValue;
	}
	public double getDoubleValue()
	{
		return valueDouble;
	}
	public void setBoolValue(boolean pValue)
	{
		setType(EssbasePropertyType.BOOL);
		valueBool = pValue;
	}
	public boolean getBoolValue()
	{
		return valueBool;
	}
	public void setValue(String pValue)
	{
		value = pValue;
	}
	public String getValue()
	{
		return value;
	}
	public void setAltValue(String pValue)
	{
		altValue = pValue;
	}
	public String getAltValue()
	{
		return altValue;
	}
	/**
	 * Sets the ESSSTRING fields in one call but leaves idValKind as it was; the overload below
	 * also sets the kind.
	 */
	public void setEssValue(EssbasePropertyType type, String prpValue,String altPrpValue, boolean _isStatic)
	{
		setType(type);
		setValue(prpValue);
		setAltValue(altPrpValue);
		setIsStatic(_isStatic);	
	}
	public void setEssValue(EssbasePropertyType type, String prpValue,String altPrpValue, boolean _isStatic, PropertyValueKind _idValKind)
	{
		setType(type);
		setValue(prpValue);
		setAltValue(altPrpValue);
		setIsStatic(_isStatic);	
		setPropertyValueKind(_idValKind);	
	}
	// this method is used internally - setting the fields
	void setEssValue(HashMap <String, PropertyValue> valueHash)
	{
		// Requires type to be ESSSTRING already, from the constructor or setType; otherwise the
		// assert fails when assertions are enabled and no field changes when they are not.
		if(type == EssbasePropertyType.ESSSTRING){
			// All four keys must be present, or getPropertyValue on the missing entry throws
			// NullPointerException; the values must be a String or a Boolean as cast.
			PropertyValue svv = (PropertyValue) valueHash.get(STATIC_VALUE);
			String _staticValue = (String) svv.getPropertyValue();
			PropertyValue isv = (PropertyValue) valueHash.get(IS_STATIC);
			boolean _isStatic = ((Boolean)isv.getPropertyValue()).booleanValue();
			PropertyValue civ = (PropertyValue) valueHash.get(CLASS_ID);
			String _classId = (String) civ.getPropertyValue();
			PropertyValue cov = (PropertyValue) valueHash.get(COMPONENT_ID);
			String _componentId = (String) cov.getPropertyValue();
			// A static value takes priority over any ids; otherwise which id is null picks the
			// kind. Example: isStatic false, classId c1, componentId k1 gives value k1, altValue
			// c1 and kind BOTH. When the value is not static and neither id is set, no branch runs
			// and the earlier fields stay.
			if(_isStatic){
				setEssValue(EssbasePropertyType.ESSSTRING, _staticValue, null, _isStatic);	
				setPropertyValueKind(PropertyValueKind.STATIC);
				
			}else if(_classId != null && _componentId == null){
				setEssValue(EssbasePropertyType.ESSSTRING, _classId, null , _isStatic);
				setPropertyValueKind(PropertyValueKind.CLASS);
				
			}else if(_componentId != null && _classId == null){
				setEssValue(EssbasePropertyType.ESSSTRING, _componentId, null, _isStatic);
				setPropertyValueKind(PropertyValueKind.COMPONENT);
				
			}else if(_componentId != null && _classId != null){
				setEssValue(EssbasePropertyType.ESSSTRING, _componentId, _classId,  _isStatic);
				setPropertyValueKind(PropertyValueKind.BOTH);
				
			}
		}else{
			assert(false); // bad type
		}
	}
	public void setType(EssbasePropertyType pType)
	{
		type = pType;
	}
	public EssbasePropertyType getType()
	{
		return type;
	}
	public void setIsStatic(boolean _isStatic)
	{
		isStatic = _isStatic;
	}
	public boolean getIsStatic()
	{
		return isStatic;
	}
	public void setPropertyValueKind(PropertyValueKind _idValKind)
	{
		idValKind = _idValKind;
	}
	public PropertyValueKind getPropertyValueKind()
	{
		return idValKind;
	}
	/**
	 * Has the same effect as setIndepLevelValue; both store into pvObj under ESSINDEPLEVEL.
	 */
	public void setEssbaseIndepValue(CpldEssbaseIndepLevel pValue)
	{
		setType(EssbasePropertyType.ESSINDEPLEVEL);
		pvObj = pValue;
	}
	public CpldEssbaseIndepLevel getEssbaseIndepValue()
	{
	    return (CpldEssbaseIndepLevel)pvObj;
	}
	public void setHistoryValue(CpldEssbasePVHistory pValue)
	{
		setType(EssbasePropertyType.EXPORT_HISTORY);
		pvObj = pValue;
	}
	public CpldEssbasePVHistory getHistoryValue()
	{
	    return (CpldEssbasePVHistory)pvObj;
	}
	public void setGlobalAttrValue(CpldEssbaseGlobalAttr pValue)
	{
		setType(EssbasePropertyType.GLOBAL_ATTR);
		pvObj = pValue;
	}
	public CpldEssbaseGlobalAttr getGlobalAttrValue()
	{
	    return (CpldEssbaseGlobalAttr)pvObj;
	}
	public void setAttrNumericRangeValue(CpldEssbasePropertyAttrNumericRange pValue)
	{
		setType(EssbasePropertyType.ATTR_NUM_RANGE);
		pvObj = pValue;
	}
	public void setIndepLevelValue(CpldEssbaseIndepLevel pValue)
	{
		setType(EssbasePropertyType.ESSINDEPLEVEL);
		pvObj = pValue;
	}
	public CpldEssbaseIndepLevel getIndepLevelValue()
	{
	    return (CpldEssbaseIndepLevel)pvObj;
	}
	
	public CpldEssbasePropertyAttrNumericRange getAttrNumericRangeValue()
	{
	    return (CpldEssbasePropertyAttrNumericRange)pvObj;
	}
	public void setReplacementRule(CpldEssbaseReplacementRule pValue)
	{
		setType(EssbasePropertyType.REPLACEMENT_RULE);
		pvObj = pValue;
	}
	public CpldEssbaseReplacementRule getReplacementRule()
	{
	    return (CpldEssbaseReplacementRule)pvObj;
	}

	public void setNameTransformation(CpldEssbaseNameTransformation pValue)
	{
		setType(EssbasePropertyType.NAME_XFORM);
		pvObj = pValue;
	}

	public CpldEssbaseNameTransformation getNameTransform()
	{
	    return (CpldEssbaseNameTransformation)pvObj;
	}
	
	public void setDTSMember(CpldEssbaseDTSMember pValue)
	{
		setType(EssbasePropertyType.DTS_MEMBER);
		pvObj = pValue;
	}
	
	public CpldEssbaseDTSMember getDTSMember()
	{
		return (CpldEssbaseDTSMember) pvObj;
	}
	
	
	public void setEssMemberAlias(CpldEssbaseMemberAlias pValue)
	{
		setType(EssbasePropertyType.ESSMEMBERALIAS);
		pvObj = pValue;
	}
	
	public CpldEssbaseMemberAlias getEssMemberAlias()
	{
		return (CpldEssbaseMemberAlias) pvObj;
	}
	
	
	public void setNamedLayer(CpldEssbaseNamedLayer pValue)
	{
		setType(EssbasePropertyType.ESSNAMEDLAYER);
		pvObj = pValue;
	}
	
	public CpldEssbaseNamedLayer getNamedLayer()
	{
		return (CpldEssbaseNamedLayer) pvObj;
	}
	
	
	public void setEssMemberSmartList(CpldEssMemberSmartList pValue)
	{
		setType(EssbasePropertyType.ESSMEMBERSMARTLIST);
		pvObj = pValue;
	}
	
	public CpldEssMemberSmartList getEssMemberSmartList()
	{
		return (CpldEssMemberSmartList) pvObj;
	}
	
	/**
	 * When not static, idValKind must be set: a null kind makes the switch throw
	 * NullPointerException, and kind STATIC with isStatic false reaches the default assert.
	 */
	public PropertyValue toEssStringPropertyValue() {
		PropertyValue properties = CplUtil.createPropertyValue(
				ESS_STRING_DNA);
		properties.setPropertyValue(IS_STATIC, getIsStatic());
	    if (getIsStatic()) {
	    	properties.setPropertyValue(STATIC_VALUE, getValue());
	    	properties.setPropertyValue(CLASS_ID, null);
			properties.setPropertyValue(COMPONENT_ID, null);	
	    } else { // id or class
	    	properties.setPropertyValue(STATIC_VALUE, null);
	      PropertyValueKind pvk = getPropertyValueKind();
	      switch (pvk) 
	      {
	      case COMPONENT:
	    	  properties.setPropertyValue(CLASS_ID, null);
	    	  properties.setPropertyValue(COMPONENT_ID, getValue());
	        break;
	      case CLASS:
	    	  properties.setPropertyValue(CLASS_ID, getValue());
	    	  properties.setPropertyValue(COMPONENT_ID, null);
	        break;
	      // Mirrors the map reader, with the component id in value and the class id in altValue,
	      // so the c1/k1 example writes CLASS_ID c1 and COMPONENT_ID k1.
	      case BOTH:
	    	  properties.setPropertyValue(CLASS_ID, getAltValue());
	    	  properties.setPropertyValue(COMPONENT_ID, getValue());
	        break;
	      default:
	        assert(false);
	      }
	    }
		return properties;
	}
	/**
	 * Used by print to show alias names; a null value shows as the text null.
	 */
	public String getEssTypeOutputString()
	{
		String outStr = getStringValue() + "\tstatic:" + getIsStatic();
		return outStr;
	}
	/**
	 * Writes to standard output according to type; structured types print nothing while pvObj is
	 * null, and a type with no branch prints the unhandled line.
	 */
	public void print()
	{
		if(type == EssbasePropertyType.BOOL){
			System.out.println(this.getBoolValue());
		}else if(type == EssbasePropertyType.INTEGER){
			System.out.println(this.getIntValue());
			
		}else if (type == EssbasePropertyType.STRING){
			System.out.println(this.getStringValue());
			
		}else if (type == EssbasePropertyType.ID){
			System.out.println(this.getValue());
		
		}else if (type == EssbasePropertyType.STRING_ARRAY || type == EssbasePropertyType.ESSALIASTABLE_ARRAY || type == EssbasePropertyType.ID_ARRAY){
			// Array types use print without a newline, so the next output continues on the same
			// line.
			System.out.print(this.getValue());
			
		}else if (type == EssbasePropertyType.EXPORT_HISTORY){
			if(pvObj != null){
				CpldEssbasePVHistory pv = (CpldEssbasePVHistory) pvObj;
				System.out.print("\tuser:" + pv.getUser() + "\ttyp:" + pv.getType() +
						"\tApp:" + pv.getAppName() + "\tDb:" + pv.getDbName() +
						"\tTS:" + pv.getTimeStamp() + "\turl:" + pv.getUrl());
			}
		}else if (type == EssbasePropertyType.GLOBAL_ATTR){
			if(pvObj != null){
				CpldEssbaseGlobalAttr pv = (CpldEssbaseGlobalAttr) pvObj;
				System.out.println("\tdynamicXXXfixValue:" + pv.dynamicXXXfixValue +
						"\txxxfixSeperator:" + pv.xxxfixSeperator + 
						"\tprefixOrSuffix:" + pv.prefixOrSuffix + " ...more prp");
			}
		}else if (type == EssbasePropertyType.ATTR_NUM_RANGE){
			if(pvObj != null){
				CpldEssbasePropertyAttrNumericRange pv = (CpldEssbasePropertyAttrNumericRange) pvObj;
					System.out.println("\tuseRanges:" + pv.useRanges + 
						"\tremoveAllMembers:" + pv.removeAllMembers +
						"\tstartValue:" + pv.startValue +
						"\tincrementValue:" + pv.incrementValue);
			}
		}else if (type == EssbasePropertyType.ESSBOOL || type == EssbasePropertyType.ESSINTEGER ||  type == EssbasePropertyType.ESSSTRING){
			// idValKind must be non-null here because toString is called on it; for BOTH the two
			// values are joined with no separator.
			if(this.getPropertyValueKind() == PropertyValueKind.BOTH)
				System.out.println(this.getValue() + this.getAltValue() + "\tstatic:" + this.getIsStatic() + "\tidValueKind:" + this.getPropertyValueKind().toString());
			else
				System.out.println(this.getValue() + "\tstatic:" + this.getIsStatic() + "\tidValueKind:" + this.getPropertyValueKind().toString());

		}else if(type == EssbasePropertyType.NAME_XFORM){
			if(pvObj != null){
				CpldEssbaseNameTransformation pv = (CpldEssbaseNameTransformation)pvObj;
				System.out.println(
				"\n\t\t\tnameCase:" + pv.getNameCase() +
				"\tdropSpaces:" + pv.isDropSpaces() + 
				"\tconvertToValidEssName:" + pv.isConvertToValidEssName() + 
				"\tdynamicPrefix:" + pv.getDynamicPrefix() + 
				"\tcustomPrefix:" + pv.getCustomPrefix() + 
				"\tprefixSeparator:" + pv.getPrefixSeperator() +
				"\tdynamicSuffix:" + pv.getDynamicSuffix() + 
				"\tcustomSuffix:" + pv.getCustomSuffix() + 
				"\tsuffixSeparator:" + pv.getSuffixSeperator()
				);
				ArrayList<CpldEssbaseReplacementRule> replRules = 
					pv.getReplacementRules();
				// Expects getReplacementRules to return a non-null list; each rule prints itself
				// between blank lines.
				for(CpldEssbaseReplacementRule replRule : replRules)
				{
					System.out.println("\n\t\t\t\t");
					replRule.print();
					System.out.println("\n");
				}
			}
		} else if (type == EssbasePropertyType.DTS_MEMBER)
		  {
			if (pvObj != null)
			{
				CpldEssbaseDTSMember pv = (CpldEssbaseDTSMember) pvObj;
				System.out.println(
						"\tname:" + pv.getName() + 
						"\tgeneration:" + pv.getGeneration() +
						"\tenable:" + pv.isEnable());
				ArrayList<CpldEssbaseMemberAlias> mbrAliases = pv.getAliases();
				System.out.println("\taliases: []");
				// Each alias must have a non-null alias name and name transform, since both are
				// dereferenced for printing.
				for(CpldEssbaseMemberAlias mbrAlias : mbrAliases)
				{
					System.out.println("\t\t\taliasTable:" + mbrAlias.getAliasTable() + 
										  "\t\t\taliasName:" + 
										  mbrAlias.getAliasName().getEssTypeOutputString());
					mbrAlias.getNameTransform().print();
				}
			}
		  } 
		  else if (type == EssbasePropertyType.ESSMEMBERALIAS)
		  {
			if (pvObj != null)
			{
				CpldEssbaseMemberAlias pv = (CpldEssbaseMemberAlias) pvObj;
				System.out.println(
						"\t\taliasTable:" + pv.getAliasTable() + 
						"\t\taliasName:" + pv.getAliasName().getEssTypeOutputString());
				pv.getNameTransform().print();
			}
		  }	else
			System.out.println("UNKNOWN/unhandled property type...");
	}
}
