/*
 * Keeps one model component's name, parent and an ordered list of typed properties, and turns the
 * modified properties into a CPL script that writes them back into the stored model. The
 * addProperty variants wrap a raw value, or a list of values, in a property object tagged with its
 * type and bucket and append it to the shared list. saveProperties builds the script in a fixed
 * order: starting boilerplate that clones the dataset's model array and picks out the working
 * model, then one assignment and one procedure call per modified property, then ending boilerplate
 * that puts the changed model back and commits. It runs the script through the driver and, only if
 * that succeeds, clears every modified flag.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldEssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelPropertyBucketType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldPropertyValueKind;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CpldEssbaseBase
{
	String 			name;
	CpldEssbaseBase parent;
	/**
	 * Properties in insertion order. Nothing checks for duplicate names, so adding the same name
	 * twice keeps both, and name lookups return the first one.
	 */
	ArrayList<CpldEssbaseProperty> plist = new ArrayList<CpldEssbaseProperty>();
	
	/**
	 * CPL variable that holds the working copy of the model. The starting boilerplate assigns it,
	 * and every generated procedure call passes it as the first argument. The ending boilerplate
	 * spells "$workModel" out literally, so the two must stay identical.
	 */
	final static String workModelVarName = "$workModel";

	public void setParent(CpldEssbaseBase obj)
	{
		this.parent = obj;
	}

	public CpldEssbaseBase getParent()
	{
		return this.parent;
	}

	public void setName(String _name)
	{
		this.name = _name;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Each scalar overload builds its value holder from the property's own type, so the holder's
	 * type always matches the tag given to the property.
	 */
	void addProperty(String prpName, String prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.STRING, bType);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setStringValue(prpValue);
		p.setValue(pv);
		plist.add(p);
	}

	void addProperty(String prpName, int prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.INTEGER, bType);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setIntValue(prpValue);
		p.setValue(pv);
		plist.add(p);
	}

	void addProperty(String prpName, double prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.DOUBLE, bType);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setDoubleValue(prpValue);
		p.setValue(pv);
		plist.add(p);
	}

	void addProperty(String prpName, boolean prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.BOOL, bType);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setBoolValue(prpValue);
		p.setValue(pv);
		plist.add(p);
	}

	/**
	 * Generic form for ess-typed values. The static flag and the value kind stored here later
	 * decide whether generateEssTypeCpl writes a static value or a class/component id pair, and
	 * which of the two ids prpValue and altPrpValue fill.
	 */
	void addProperty(String prpName, CpldEssbasePropertyType type, String prpValue, String altPrpValue, boolean _isStatic, CpldPropertyValueKind _propValueKind, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,type, bType);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setEssValue(type, prpValue, altPrpValue, _isStatic);
		pv.setPropertyValueKind(_propValueKind);
		p.setValue(pv);
		plist.add(p);
	}

	/**
	 * A null list yields a property with an empty value list rather than a null one. Each string
	 * becomes its own STRING-typed value.
	 */
	void addProperty(String prpName, ArrayList<String> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.STRING_ARRAY, bType);
		ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
		for (int i=0; prpValue != null && i < prpValue.size(); i++)
		{
			CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.STRING);
			pv.setValue(prpValue.get(i));
			pvl.add(pv);
		}
		p.setValueList(pvl);
		plist.add(p);
	}

	/**
	 * Unlike the STRING_ARRAY overload, this one hands the caller's value list straight to the
	 * property without wrapping each entry.
	 */
	void addProperty_EssStringArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSSTRING_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	/**
	 * Only the external address of each incoming item is carried over into a fresh EXTERNALADDRESS
	 * value. Other fields of the items are not copied.
	 */
	void addProperty_EssAliasTableArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSALIASTABLE_ARRAY, bType);
		ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
		for (int i=0; prpValue != null && i < prpValue.size(); i++)
		{
			CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.EXTERNALADDRESS);
			CpldExternalAddress extAddr = prpValue.get(i).getExternalAddress();
			pv.setExternalAddress(extAddr);
			pvl.add(pv);
		}
		p.setValueList(pvl);
		plist.add(p);
	}

	/**
	 * Same loop as the STRING_ARRAY overload, but each entry is tagged ID. A null list gives an
	 * empty value list.
	 */
	void addProperty_IdArray(String prpName, ArrayList<String> prpValue,CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ID_ARRAY, bType);
		ArrayList<CpldEssbasePropertyValue> pvl = new ArrayList<CpldEssbasePropertyValue>();
		for (int i=0; prpValue != null && i < prpValue.size(); i++)
		{
			CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ID);
			pv.setValue(prpValue.get(i));
			pvl.add(pv);
		}
		p.setValueList(pvl);
		plist.add(p);
	}

	void addProperty_ExportHistoryArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.EXPORT_HISTORY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_IndepLevelArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSINDEPLEVEL_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_GlobalAttr(String prpName, CpldEssbasePropertyValue prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.GLOBAL_ATTR, bType);
		p.setValue(prpValue);
		plist.add(p);
	}

	void addProperty_AttrNumericRange(String prpName, CpldEssbasePropertyValue prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ATTR_NUM_RANGE, bType);
		p.setValue(prpValue);
		plist.add(p);
	}

	void addProperty_NameTransformation(String prpName, CpldEssbasePropertyValue prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.NAME_XFORM, bType);
		p.setValue(prpValue);
		plist.add(p);
	}

	void addProperty_ReplacementRule(String prpName, CpldEssbasePropertyValue prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.REPLACEMENT_RULE, bType);
		p.setValue(prpValue);
		plist.add(p);
	}

	void addProperty_ReplacementRuleArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.REPLACEMENT_RULE_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_DTSMemberArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.DTS_MEMBER_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_EssMemberAliasArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSMEMBERALIAS_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_NamedLayerArray(String prpName, ArrayList<CpldEssbasePropertyValue> prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSNAMEDLAYER_ARRAY, bType);
		p.setValueList(prpValue);
		plist.add(p);
	}

	void addProperty_EssMemberSmartList(String prpName, CpldEssbasePropertyValue prpValue, CpldModelPropertyBucketType bType)
	{
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName,CpldEssbasePropertyType.ESSMEMBERSMARTLIST, bType);
		p.setValue(prpValue);
		plist.add(p);
	}

	/**
	 * Returns the live list itself, so any change a caller makes alters this component's
	 * properties.
	 */
	public ArrayList<CpldEssbaseProperty> getProperties()
	{
		return this.plist;
	}

// Fetches the properties of the object that are not contained in the passed-in filter
	public ArrayList<CpldEssbaseProperty> getPropertiesExcept(ArrayList<String> filter)
	{
		ArrayList<CpldEssbaseProperty> retVal = new ArrayList<CpldEssbaseProperty>();
		ArrayList<CpldEssbaseProperty> pList = plist;
		
		Iterator<CpldEssbaseProperty> pListIter = pList.iterator();
		while(pListIter.hasNext())
		{
			CpldEssbaseProperty currProp = pListIter.next();
			if(!filter.contains(currProp.getName()))
			{
				retVal.add(currProp);
			}
		}
		return retVal;
	}

	/**
	 * Case-insensitive and returns the first match. For example, "name" finds a property stored as
	 * "Name". Returns null when nothing matches.
	 */
	public CpldEssbaseProperty getPropertyByName(String _name)
	{
		for (int i=0; i < plist.size(); i++)
		{
			if (plist.get(i).getName().equalsIgnoreCase(_name))
			{
				return plist.get(i);
			}
		}
		return null;
	}

	/**
	 * Evaluates the CPL expression through the driver and returns its string result unchanged.
	 * Exceptions from the native call propagate to the caller.
	 */
	String fetchString(cpld driver, String cplCmdFn) throws CPException
	{
		String retV = null;
		
		retV = CplNativeInterface.executeStringExpression(driver, cplCmdFn);

		return retV;
	}

	/**
	 * The statements rely on each other in order: $modelLoc finds the dataset, the dataset gives
	 * the model array, the array is cloned, and the model at that location in the clone becomes
	 * $workModel. The ending boilerplate reads $modelArrayClone, $modelLoc and $dataSet, so both
	 * pieces must go into the same script.
	 */
	StringBuffer generateUpdateStartingBolierplate(CpldModelLocation modelLoc)
	{
		StringBuffer updateScript = new StringBuffer();
		
		updateScript.append("$modelLoc = " + modelLoc.toCplString() + ";"); 
		updateScript.append("$dataSet = $modelLoc.'dataSetID'.object;") ;
		updateScript.append("$modelArray = $dataSet.'modelArray';") ;
		updateScript.append("$modelArrayClone = $modelArray.clone;") ;
		updateScript.append(workModelVarName + " = 'essmodel'::'GetModelFromLocationInArray'($modelArrayClone, $modelLoc);") ;	// $workModel is used as var name sub-structures of model must start with $workModel (instance of modle)
		
		return updateScript;
	}

	StringBuffer generateUpdateEndingBolierplate()
	{
		// Works on the clone made by the starting boilerplate. The stored dataset changes only at
		// the final modify, inside a transaction.
		StringBuffer updateScript = new StringBuffer();

		// Set the model statistics
		updateScript.append("call 'essmodel'::'SetModelUpdatedStats'($workModel);") ;

		// The position is looked up again in the clone, and the model is removed and re-added at
		// that same position, so the order of models in the array is kept.
		updateScript.append("$modelPos = 'essmodel'::'GetModelPosFromLocationInArray'($modelArrayClone, $modelLoc);") ;
		
		// Delete the model from the array and add it back with the modified model.
		updateScript.append("delete item at $modelPos in $modelArrayClone;");
		updateScript.append("add item $workModel to $modelArrayClone at $modelPos;");
	
		// Now modify in the dataset
		updateScript.append("start transaction;");
		updateScript.append("modify dataset $dataSet with static property ('modelArray' as $modelArrayClone);");
		updateScript.append("commit transaction;");
		
		return updateScript;
	}

	/**
	 * Same as the five-argument form with no rider suffix.
	 */
	StringBuffer generateUpdateCPL(String compType, String procStr, String compCmd)
	throws CPException
	{
		return generateUpdateCPL(compType, procStr, compCmd, null);
	}
	
	/**
	 * Returns null when no property is modified. Otherwise the script opens with
	 * "$curr<compType>=" followed by compCmd. Nothing is added after compCmd, so any terminating
	 * semicolon has to come from compCmd itself. Each handled property then adds
	 * "$<compType>_<name>=<value>;" and "call <procStr><name>'($workModel, $curr<compType>,
	 * $<compType>_<name>);". For example, compType "Dim", procStr "'essmodel'::'SetDim" and a
	 * modified BOOL "Shared" set to true give "$Dim_Shared=true;call
	 * 'essmodel'::'SetDimShared'($workModel, $currDim, $Dim_Shared);".
	 */
	StringBuffer generateUpdateCPL(String compType, String procStr, String compCmd, String riderSuffix)
	throws CPException
	{
		String cplCmd = null, prpVal = null;
		String varName = null, componentLoc = null;
		StringBuffer updateScript = null;
		
		for (int i=0; this.getProperties().size() > i ; i++) 
		{
			CpldEssbaseProperty aPrp = this.getProperties().get(i);
				
			if (aPrp.isModified())
			{
				// The flag is cleared by saveProperties only after the script has run.
				if (aPrp.getBucketType() == CpldModelPropertyBucketType.STRUCTURE)
				{
					System.out.println("Property Name:" + aPrp.getName() + "\tType:" + aPrp.getType() + "is of STRUCTURE type - this can't be updated by GUI!");
					// The assert stops execution only when assertions are enabled. Otherwise the
					// property is just logged and produces no statements, and saveProperties still
					// clears its modified flag.
					assert(false);
				}
				else
				{
					// The script is started on the first modified non-STRUCTURE property, before
					// its type is checked. A lone modified ALIAS_SET or unknown-type property
					// therefore still yields a non-null script holding only the component
					// assignment, which saveProperties runs.
					if (updateScript == null)
					{
						updateScript = new StringBuffer();

						componentLoc = "$curr" + compType;
						String setCompLoc = componentLoc + "=" + compCmd;
						updateScript.append(setCompLoc);
					}

					if (aPrp.getType() == CpldEssbasePropertyType.BOOL)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						// Java prints booleans as true or false, and that text is written into the
						// CPL assignment as is.
						prpVal = varName + "=" + aPrp.getValue().getBoolValue() + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.INTEGER)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + aPrp.getValue().getIntValue() + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.DOUBLE)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						// Java's double-to-string conversion is used, so 1e10 becomes "1.0E10" and
						// 2 becomes "2.0" in the script.
						prpVal = varName + "=" + aPrp.getValue().getDoubleValue() + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.STRING)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						// The string goes through CpldUtil.STR, whereas the numeric and boolean
						// branches write Java's own text for the value.
						prpVal = varName + "=" + CpldUtil.STR(aPrp.getValue().getStringValue()) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if ((aPrp.getType() == CpldEssbasePropertyType.ESSINTEGER) || 
							(aPrp.getType() == CpldEssbasePropertyType.ESSSTRING) ||
							(aPrp.getType() == CpldEssbasePropertyType.ESSBOOL))
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateEssTypeCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.GLOBAL_ATTR)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateGlobalAttrCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ATTR_NUM_RANGE)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateAttrNumRangeCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}					
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSALIASTABLE_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 	// need to disambiguate over java and native vars
						String handleToWorkModel = workModelVarName;
						prpVal = varName + "=" + generateAliasTableArrayCpl(aPrp, handleToWorkModel) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.STRING_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName();
						prpVal = varName + "=" + generateStringArrayCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.REPLACEMENT_RULE)
					{
						// Rules, name transformations, member aliases and smart lists serialize
						// themselves. The alias and smart-list forms also get the work-model
						// variable so they can refer to it.
						CpldEssbaseReplacementRule rule = aPrp.getValue().getReplacementRule();
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + rule.toCplString() + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.NAME_XFORM)
					{
						CpldEssbaseNameTransformation xform = aPrp.getValue().getNameTransform();
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + xform.toCplString() + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ALIAS_SET)
					{
						// Nothing to update for ALIAS_SET
					}
					
					else if (aPrp.getType() == CpldEssbasePropertyType.DTS_MEMBER_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						// The array builders that take workModelVarName pass it on to each
						// element's own serializer.
						prpVal = varName + "=" + generateDTSMemberArrayCpl(aPrp, workModelVarName) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSINDEPLEVEL_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateIndepLevelArrayCpl(aPrp, workModelVarName) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSMEMBERALIAS)
					{
						CpldEssbaseMemberAlias alias = aPrp.getValue().getEssMemberAlias();
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + alias.toCplStringForUpdate(workModelVarName) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSMEMBERALIAS_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateMemberAliasArrayCpl(aPrp, workModelVarName) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSSTRING_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateEssStringArrayCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSNAMEDLAYER_ARRAY)
					{
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + generateEssNamedLayerArrayCpl(aPrp) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else if (aPrp.getType() == CpldEssbasePropertyType.ESSMEMBERSMARTLIST)
					{
					
						CpldEssMemberSmartList smartList = aPrp.getValue().getEssMemberSmartList();
						varName = "$" + compType + "_" + aPrp.getName(); 
						prpVal = varName + "=" + smartList.toCplStringForUpdate(workModelVarName) + ";";
						updateScript.append(prpVal);

						cplCmd = "call " + procStr + aPrp.getName() + "'("
							+ workModelVarName + ", " + componentLoc + ", " + varName + ");";
						updateScript.append(cplCmd);
					}
					else
					{
						// Unknown types are skipped without the rider suffix.
						System.out.println("TBI update for:\tProperty Name:" + aPrp.getName() + "\tType:" + aPrp.getType());
						// continue skips the rider suffix, so unknown types add nothing after the
						// component assignment.
						continue;
					}
					// The suffix is appended after each handled property's call, so it repeats
					// once per modified property.
					if(riderSuffix != null)
					{
						updateScript.append(riderSuffix);
					}
				} 
			}
		}
					
		return updateScript;
	}
	
	// --- run CPL command and return executed
	boolean runCPLCommand(cpld driver, String cplCmd)
	throws CPException
	{
		try
		{
			driver.runCPLCommand(cplCmd);
		}
		catch(CPException cp)
		{			
			System.err.println("Error executing CPL command:" + cplCmd + "\nException:" + cp);
			throw cp;
		}
		return true;
	}

	// --- Generates the basic types starting with "essXXX" CPL code.
	private String generateEssTypeCpl(CpldEssbaseProperty aPrp) 
	{
		StringBuffer unitCpl = new StringBuffer();

		CpldEssbasePropertyType essType = aPrp.getType();
		
		if (essType == CpldEssbasePropertyType.ESSINTEGER)
		{
			unitCpl.append("\\\'system'\\\'essmodel'\\\'essInteger':<<");
		}
		else if (essType == CpldEssbasePropertyType.ESSSTRING)
		{
			unitCpl.append("\\\'system'\\\'essmodel'\\\'essString':<<");
		}
		else if (essType == CpldEssbasePropertyType.ESSBOOL)
		{
			unitCpl.append("\\\'system'\\\'essmodel'\\\'essBoolean':<<");
		}
		if (aPrp.getValue().getIsStatic())
		{
			String staticValue = "'staticValue'=" + CpldUtil.STR(aPrp.getValue().getValue()) + ", ";
			unitCpl.append(staticValue);
			
			String classId = "'classId'=null, ";
			unitCpl.append(classId);
			
			String componentId = "'componentId'=null, ";
			unitCpl.append(componentId);
			
			String isStatic = "'isStatic'=" + aPrp.getValue().getIsStatic();
			unitCpl.append(isStatic);
			unitCpl.append(">>");
		}
		else
		{
			String classIdStr = null, compIdStr = null;
			// COMPONENT fills only componentId, CLASS fills only classId, and BOTH puts the main
			// value in componentId and the alternate value in classId. For example, BOTH with
			// value "$c" and alt "$k" gives 'classId'=$k, 'componentId'=$c.
			switch(aPrp.getValue().getPropertyValueKind())
			{
			case COMPONENT:
				compIdStr = aPrp.getValue().getValue();
				classIdStr = "null";
				break;
			case CLASS:
				classIdStr = aPrp.getValue().getValue();
				compIdStr = "null";
				break;
			case BOTH:
				compIdStr = aPrp.getValue().getValue();
				classIdStr = aPrp.getValue().getAltValue();
				break;
			default:
				// With assertions disabled both id strings stay Java null. String concatenation
				// turns them into the text null, so the record is written with both ids null.
				assert(false);
			}

			String staticValue = "'staticValue'=null, ";
			unitCpl.append(staticValue);

			String classId = "'classId'=" + classIdStr + ", ";
			unitCpl.append(classId);
			
			String componentId = "'componentId'=" + compIdStr + ", ";
			unitCpl.append(componentId);
			
			String isStatic = "'isStatic'=false";
			unitCpl.append(isStatic);
			unitCpl.append(">>");
		}
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the essGlobalAttributes CPL code.
	private String generateGlobalAttrCpl(CpldEssbaseProperty aPrp) 
	{
		// Field order and names are fixed. The first nine string fields go through CpldUtil.STR,
		// and the last four are written as their raw Java string form.
		CpldEssbaseGlobalAttr g = aPrp.getValue().getGlobalAttrValue();
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essGlobalAttributes':<<");
		
		unitCpl.append("'xxxfixSeperator'=" + CpldUtil.STR(g.xxxfixSeperator) + ", ");
		unitCpl.append("'attributeCalcDimensionName'=" + CpldUtil.STR(g.attributeCalcDimensionName) + ", ");
		unitCpl.append("'sumMemberName'=" + CpldUtil.STR(g.sumMemberName) + ", ");
		unitCpl.append("'countMemberName'=" + CpldUtil.STR(g.countMemberName) + ", ");
		unitCpl.append("'minMemberName'=" + CpldUtil.STR(g.minMemberName) + ", ");
		unitCpl.append("'maxMemberName'=" + CpldUtil.STR(g.maxMemberName) + ", ");
		unitCpl.append("'averageMemberName'=" + CpldUtil.STR(g.averageMemberName) + ", ");
		unitCpl.append("'trueMemberName'=" + CpldUtil.STR(g.trueMemberName) + ", ");
		unitCpl.append("'falseMemberName'=" + CpldUtil.STR(g.falseMemberName) + ", ");
		unitCpl.append("'dateMemberName'=" + g.dateMemberName + ", ");
		unitCpl.append("'numericMemberRep'=" + g.numericMemberRep + ", ");
		unitCpl.append("'dynamicXXXfixValue'=" + g.dynamicXXXfixValue + ", ");
		unitCpl.append("'prefixOrSuffix'=" + g.prefixOrSuffix);
		unitCpl.append(">>");
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the essAttrNumericRange CPL code.
	private String generateAttrNumRangeCpl(CpldEssbaseProperty aPrp) 
	{
		// All four fields are concatenated raw, so their Java toString forms appear in the script.
		CpldEssbasePropertyAttrNumericRange n = aPrp.getValue().getAttrNumericRangeValue();
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essAttrNumericRange':<<");
		
		unitCpl.append("'useRanges'=" + n.useRanges + ", ");
		unitCpl.append("'removeAllMembers'=" + n.removeAllMembers + ", ");
		unitCpl.append("'startValue'=" + n.startValue + ", ");
		unitCpl.append("'incrementValue'=" + n.incrementValue);
		unitCpl.append(">>");
		String retVal = unitCpl.toString();
		return retVal;
	}


	// --- Generates the essAliasTable[] CPL code.
	private String generateAliasTableArrayCpl(CpldEssbaseProperty aPrp, String updateModVar) 
	{
		// An empty or null value list yields an empty braced array. Entries are separated by ", ",
		// with no separator before the first.
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essAliasTable[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", " );
			}
			unitCpl.append("\\\'system'\\\'essmodel'\\\'essAliasTable': <<'aliasTableExtAddr'=");
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			CpldExternalAddress extAddr = aPrpItemValue.getExternalAddress();
			if (extAddr == null)
			{
				/*
				 * It's possible that while modifying it is decided not to change the alias table value.
				 * in that case the address is not set and is null
				 */
				String aSetId = aPrpItemValue.getStringValue();
				// The alias id is taken from the entry's string value and turned into an address
				// relative to the work-model variable.
				unitCpl.append(CpldExternalAddress.toCplStringForUpdateFromAliasId(updateModVar,aSetId));
			}
			else
			{
				unitCpl.append(extAddr.toCplStringForUpdate(updateModVar));
			}
			unitCpl.append(">>");
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the STRING ARRAY
	private String generateStringArrayCpl(CpldEssbaseProperty aPrp) 
	{
		// Unlike the other array builders, the element type here has no system/essmodel path. Each
		// entry goes through CpldUtil.STR.
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("'string[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", ");
			}
			unitCpl.append(CpldUtil.STR(aPrp.getValueList().get(ii).getValue()));
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the DTSMember[] CPL code
	private String generateDTSMemberArrayCpl(CpldEssbaseProperty aPrp, String updateModVar) 
	{
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'DTSMember[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", ");
			}
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			// Each DTS member serializes itself relative to the work-model variable passed in.
			CpldEssbaseDTSMember member = aPrpItemValue.getDTSMember();
			unitCpl.append(member.toCplStringForUpdate(updateModVar));
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the essIndepLevel[] CPL code
	private String generateIndepLevelArrayCpl(CpldEssbaseProperty aPrp, String updateModVar) throws CPException 
	{
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essIndepLevel[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", ");
			}
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			CpldEssbaseIndepLevel indepLevel = aPrpItemValue.getIndepLevelValue();
			unitCpl.append(indepLevel.toCplStringForUpdate(updateModVar));
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	// --- Generates the essMemberAlias[] CPL code
	private String generateMemberAliasArrayCpl(CpldEssbaseProperty aPrp, String updateModVar) 
	{
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essMemberAlias[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", ");
			}
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			CpldEssbaseMemberAlias alias = aPrpItemValue.getEssMemberAlias();
			unitCpl.append(alias.toCplStringForUpdate(updateModVar));
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	//--- Generates the essString[]

	private String generateEssStringArrayCpl(CpldEssbaseProperty aPrp)
	{
		StringBuffer unitCpl = new StringBuffer() ;
		
		unitCpl.append("\\\'system'\\\'essmodel'\\\'essString[]':{") ;

		for(int ii = 0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if(ii > 0)
				unitCpl.append(", ") ;
			unitCpl.append("\\\'system'\\\'essmodel'\\\'essString':<<") ;
			
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			if(aPrpItemValue.getIsStatic())
			{
				unitCpl.append("'componentId'=null, 'classId'=null, 'isStatic' = true, 'staticValue' = " + CpldUtil.STR(aPrpItemValue.getValue())) ;
			}
			else
			{
				switch(aPrpItemValue.getPropertyValueKind())
				{
				case COMPONENT:
					unitCpl.append("'staticValue'=null, 'classId'=null, 'isStatic' = false, 'componentId' = " + aPrpItemValue.getValue()) ;
					break ;
				case CLASS:
					unitCpl.append("'staticValue'=null, 'componentId'=null, 'isStatic' = false, 'classId' = " + aPrpItemValue.getValue()) ;
					break ;
				case BOTH:
					unitCpl.append("'staticValue'=null, 'classId' = " + aPrpItemValue.getAltValue() + ", 'isStatic' = false, 'componentId' = " + aPrpItemValue.getValue()) ;
					break ;
				default:
					// With assertions disabled an unrecognized kind appends no fields, so that
					// entry comes out as an empty <<>> record.
					assert(false) ;
				}
			}
			unitCpl.append(">>") ;	
		}
		
		unitCpl.append("}") ;
		
		String retVal = unitCpl.toString() ;
		return retVal ;
	}
	
	// --- Generates the namedLayer[] CPL code
	private String generateEssNamedLayerArrayCpl(CpldEssbaseProperty aPrp) 
	{
		StringBuffer unitCpl = new StringBuffer();
		unitCpl.append("\\\'system'\\\'essmodel'\\\'namedLayer[]':{");
		for (int ii=0; aPrp.getValueList() != null && ii < aPrp.getValueList().size(); ii++)
		{
			if (ii > 0)
			{
				unitCpl.append(", ");
			}
			CpldEssbasePropertyValue aPrpItemValue = aPrp.getValueList().get(ii);
			CpldEssbaseNamedLayer namedLayer = aPrpItemValue.getNamedLayer();
			unitCpl.append(namedLayer.toCplString());
		}
		unitCpl.append("}");
		String retVal = unitCpl.toString();
		return retVal;
	}

	/**
	 * Each concrete component implements its own save, which can delegate to the overloads below.
	 */
	public abstract void saveProperties() throws CPException;

	// Save properties using the passed information
	public void saveProperties(CpldEssbaseModel mod, String compType, String procStr, String compCmd)
	throws CPException
	{
		saveProperties(mod, compType, procStr, compCmd, null);
	}

	/**
	 * The script is assembled in this order: start, property updates, end. It is run only when at
	 * least one property produced an update script. If running it throws, the flag-clearing loop
	 * is not reached, so the properties stay marked modified.
	 */
	public void saveProperties(CpldEssbaseModel mod, String compType, String procStr, String compCmd, String riderSuffix)
	throws CPException
	{
		StringBuffer cmdBuffer = new StringBuffer();
		CpldModelLocation modLoc = mod.getModelLocation();
		cpld driver = mod.getCpldInst();
		StringBuffer startBoiler = generateUpdateStartingBolierplate(modLoc);
		cmdBuffer.append(startBoiler);
		StringBuffer updateCPL = null;
		// Both branches end in the same five-argument generator, because the four-argument form
		// passes null itself.
		if(riderSuffix == null)
		{
			updateCPL = generateUpdateCPL(compType, procStr, compCmd);
		}
		else
		{
			updateCPL = generateUpdateCPL(compType, procStr, compCmd, riderSuffix);
		}
		
		if (updateCPL != null)
		{
			cmdBuffer.append(updateCPL);
			StringBuffer endBoiler = generateUpdateEndingBolierplate();
			cmdBuffer.append(endBoiler);
			String cplCmd = cmdBuffer.toString(); 
			runCPLCommand(driver, cplCmd);
		}
		// Clears every flag that was set, including those of STRUCTURE properties that were only
		// logged.
		for (int i=0; this.getProperties().size() > i ; i++)
		{
			CpldEssbaseProperty aPrp = this.getProperties().get(i);
			if (aPrp.isModified())
			{
				aPrp.resetModified();
			}
		}
	}
	public abstract String getNameFromBacking(CpldModelLocation modelLoc, CpldStructureAddress structAddress)
	throws CPException;

	public abstract String getIdAsCplString()
	throws CPException;

	public abstract CpldModelComponentId getId()
	throws CPException;
	
	/**
	 * The header is printed only when at least one property exists. Each property then prints
	 * itself in list order.
	 */
	public void printProperties()
	{
		if (getProperties().size() > 0)
		{
			System.out.println("Properties->");
		}
		for (int i=0; this.getProperties().size() > i ; i++) 
		{
			CpldEssbaseProperty aPrp = this.getProperties().get(i);
			aPrp.print();
		}
	}

	/**
	 * Looks the name up case-insensitively and returns false when no property has that name.
	 * Otherwise it reports the property value's boolean.
	 */
	boolean isPropertyTrue(String prpName)
	{
		CpldEssbaseProperty p = this.getPropertyByName(prpName);
		if (p != null)
		{
			if (p.getValue().getBoolValue())
			{
				return true;
			}			
		}
		return false;
	}
	
}
