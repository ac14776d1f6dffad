/*
 * Holds one named model on the client side and turns server property records into typed properties
 * on its node objects. initSetupMember creates a member under a level, copies each incoming
 * PropertyValue into it through addProp, and then names the node from its "member" property.
 * addProp picks a converter by the descriptor's unit string, and each addPrp_ helper unpacks
 * nested values into the wrapper types the base class stores. Structural changes are queued
 * through complexModifyNotification and drained by saveProperties, which hands the driver a
 * refresh command plus an optional rider command.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.EssbaseExportModel;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.ComplexNotifyKind;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.EssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.PropertyValueKind;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CpldEssbaseModel extends CpldEssbaseBase {
	boolean 	DEBUG 			= false;
	/**
	 * Driver used by saveProperties and unsetInSyncCube to send commands; after resetCpldInst
	 * every later call goes through the new driver.
	 */
	cpld 		driverInst;
	/**
	 * Not assigned anywhere in this class; getEssbaseDimensions hands out this very list, so
	 * callers that change it change the model's list.
	 */
	ArrayList<cpldEssbaseDimension>	dimlist;
	/**
	 * Pending change kinds awaiting the next saveProperties; complexModifyNotification keeps it
	 * free of duplicates.
	 */
	ArrayList<ComplexNotifyKind> complexModList = new ArrayList<ComplexNotifyKind>();
	
	/**
	 * Driver and name are both assigned before initSetup is called, so initSetup can rely on them.
	 */
	CpldEssbaseModel(cpld driver,String modelName) throws CPException
	{
		this.driverInst	= driver;
		this.setName(modelName);
		initSetup(driver,modelName);
	}
	cpld getCpldInst(){
		return this.driverInst;
	}
	public void resetCpldInst(cpld newDriver){
		this.driverInst	= newDriver;
	}	
	public ArrayList<cpldEssbaseDimension> getEssbaseDimensions(){
		return dimlist;
	}	
	
	void initSetup(cpld driver,String modelName) throws CPException
	{
	}
	
	void initSetupDimension(CpldEssbaseBase obj, EssbaseExportModel expModel, PropertiesHolder pHs,PropertiesHolder expInfoPS)
	throws CPException
	{
	}
	
	void initSetupHierarchy(cpldEssbaseDimension obj, EssbaseExportModel expModel,PropertiesHolder pH,PropertiesHolder resultPS) 
	throws CPException
	{
	}
	
	void initSetupChain(cpldEssbaseHierarchy obj, EssbaseExportModel expModel,PropertiesHolder pH,PropertiesHolder resultPS) 
	throws CPException
	{
	}
	
	
	void initSetupLevel(cpldEssbaseChain obj, EssbaseExportModel expModel,PropertiesHolder pH,PropertiesHolder resultPS) 
	throws CPException
	{
	}
	
	
	/**
	 * The member is attached to its level first and filled afterwards; addProp must run before
	 * setNodeName because the node name is read from a property that addProp stores.
	 */
	void initSetupMember(cpldEssbaseLevel obj, EssbaseExportModel expModel,PropertiesHolder pP,String idStr) 
	throws CPException
	{
		cpldEssbaseMember mbr = new cpldEssbaseMember(obj);
		
		mbr.setIdStr(idStr);
		obj.addMember(mbr);
		displayProp("Member Properties",pP);
		addProp(mbr,pP);
		// Precondition: pP must have carried a "member" property, because setNodeName dereferences
		// the lookup result and its value directly.
		setNodeName(mbr,"member");
	}
	
	/**
	 * Copies the string value of the named property into the node's own name, e.g. a "member"
	 * property holding "East" makes the node's name "East".
	 */
	void setNodeName(CpldEssbaseBase obj,String prpName){
		obj.setName(obj.getPropertyByName(prpName).getValue().getStringValue());
	}
	
	/**
	 * Converts every PropertyValue in pH by comparing its descriptor unit against fixed unit
	 * strings; a unit that matches no branch is skipped silently, so no property is added for it.
	 */
	void addProp(CpldEssbaseBase obj,PropertiesHolder pH){
		Iterator<PropertyValue> iterator = pH.getPropertyIterator();
		while (iterator.hasNext()){
			PropertyValue pv = (PropertyValue) iterator.next();
			String vTag = pv.getDescriptor().getTag();
			String vUnit  = pv.getDescriptor().getUnit();
			Object vObj = pv.getPropertyValue();
			// The raw value is cast to String; a null value is passed on as null rather than
			// replaced.
			if (vUnit.compareTo("string") == 0){ // try to set string value
				obj.addProperty(vTag,(String)vObj);
			}
			else if (vUnit.compareTo("integer") == 0){ // try integer value
				// A missing integer is stored as 0, so the property still exists after conversion.
				if (pv.getPropertyValue() == null) {
					obj.addProperty(vTag, 0);
				} else {
					obj.addProperty(vTag,((Integer)vObj).intValue());
				}
			}
			else if (vUnit.compareTo("number") == 0){ // try number value
				// A missing number is likewise stored as 0 instead of being left out.
				if (pv.getPropertyValue() == null) {
					obj.addProperty(vTag, 0);
				} else {
					obj.addProperty(vTag,((Double)vObj).doubleValue());
				}
			}
			else if (vUnit.compareTo("boolean") == 0){ // try boolean value
				// A missing boolean becomes false.
				if (pv.getPropertyValue() == null){
					obj.addProperty(vTag, false);
				}
				else{
					obj.addProperty(vTag,((Boolean)vObj).booleanValue());
				}
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essInteger'") == 0){ // try ESSBASE integer value
				addPrp_EssType(obj,vTag,pv,EssbasePropertyType.ESSINTEGER);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essString'") == 0){ // try ESSBASE string value
				addPrp_EssType(obj,vTag,pv,EssbasePropertyType.ESSSTRING);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essBoolean'") == 0){ // try ESSBASE boolean value
				addPrp_EssType(obj,vTag,pv,EssbasePropertyType.ESSBOOL);
			}
			else if (vUnit.compareTo("'string[]'") == 0){ // try string array value
				addPrp_StringArray(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essString[]'") == 0){ // try ESSBASE String array value
				addPrp_EssStringArray(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essAliasTable[]'") == 0){ // try ESSBASE alias tables array value
				addPrp_EssAliasTableArray(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("id") == 0){ // try id value
				addPrp_Id(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("'id[]'") == 0){ // try id array value
				addPrp_IdArray(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'exportHistory'") == 0){ // try ESSBASE export History value
				addPrp_ExportHistoryArray(obj,vTag,(Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essGlobalAttributes'") == 0){ // try ESSBASE GlobalAttributes value
				// These three struct-like units also pass the whole PropertyValue so their helpers
				// can read named sub-fields.
				addPrp_EssGlobalAttributes(obj,vTag,pv);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essAttrNumericRange'") == 0){ // try ESSBASE attribute numeric range value
				addPrp_EssAttrNumericRange(obj,vTag,pv);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essNameTransform'") == 0){ // try ESSBASE nameTransformation value
				addPrp_EssNameTransformation(obj,vTag,pv);
			} 			
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essReplacementRule[]'") == 0){
				addPrp_EssReplacementRuleArray(obj, vTag, (Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'DTSMember[]'") == 0){
				addPrp_DTS_Members(obj, vTag, (Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essMemberAlias[]'") == 0){
				addPrp_EssMemberAliasArray(obj, vTag, (Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'essIndepLevel[]'") == 0){
				addPrp_EssIndepLevelArray(obj, vTag, (Object)vObj);
			}
			else if (vUnit.compareTo("\\'system'\\'ess'\\'namedLayer[]'") == 0){
				addPrp_EssNamedLayerArray(obj, vTag, (Object)vObj);
			}
			else if(vUnit.equals("\\'system'\\'ess'\\'essMemberSmartList'")){
				addPrp_EssMemberSmartList(obj, vTag, pv);
			}
		}
	}
	
	void displayProp(String dispBuff,PropertiesHolder pH){
	}
	
	/**
	 * Resolves one value into a static value or a component/class reference. Example: isStatic
	 * false, componentId "c1", classId null gives kind COMPONENT with value "c1". If isStatic is
	 * false and both ids are null, no property is added at all. isStatic must be present, since it
	 * is unboxed without a check.
	 */
	void addPrp_EssType(CpldEssbaseBase essObj,String prpName, PropertyValue pv, EssbasePropertyType type){
		Boolean isStat = (Boolean) pv.getPropertyValue("isStatic");
		boolean isCompId = false;
		if (isStat.booleanValue()){
			String val = (String) pv.getPropertyValue("staticValue");
			essObj.addProperty(prpName, type,val, null,isStat.booleanValue(),PropertyValueKind.STATIC);
		}
		else{
			String compVal = (String) pv.getPropertyValue("componentId");
			String classVal = (String) pv.getPropertyValue("classId");
			if (compVal != null &&
				classVal == null){
				isCompId = true;
				essObj.addProperty(prpName, type,compVal, null,isStat.booleanValue(),PropertyValueKind.COMPONENT);
			}
			else if (classVal != null &&
					 compVal == null){
				essObj.addProperty(prpName, type,classVal, null,isStat.booleanValue(),PropertyValueKind.CLASS);
			}
			else if (classVal != null &&
					 compVal != null){
				// With both ids present the component id is the main value and the class id
				// travels as the second value.
				essObj.addProperty(prpName, type,compVal,classVal,isStat.booleanValue(),PropertyValueKind.BOTH);
			}
		}
	}
	
	/**
	 * A null array still adds the property, holding an empty list; each element contributes its
	 * string form in order.
	 */
	void addPrp_StringArray(CpldEssbaseBase essObj,String prpName,Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<String> valList = new ArrayList<String>();
		for (int i=0; pvl != null && i< pvl.length;i++){
			PropertyValue pv = pvl[i];
			String val = pv.getPropertyValueString();
			valList.add(val);
		}
		essObj.addProperty(prpName, valList);
	}
	/**
	 * Applies the same static/component/class resolution as addPrp_EssType to each array element.
	 * Unlike the scalar case, an element with neither id is still appended, with a null value and
	 * kind STATIC.
	 */
	void addPrp_EssStringArray(CpldEssbaseBase essObj,String prpName,Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
		// prp is only consulted for its type when each element wrapper is built; it is never
		// stored.
		CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName,EssbasePropertyType.ESSSTRING_ARRAY);
		for (int i=0; pvl != null && i<pvl.length; i++){
			PropertyValue v = pvl[i];
			String val;
			String altVal = null;
			Boolean isStat = (Boolean) v.getPropertyValue("isStatic");
			PropertyValueKind idValKind = PropertyValueKind.STATIC;
			val = null;
			if (isStat.booleanValue()){
				val = (String) v.getPropertyValue("staticValue");
			}
			else{
				String compVal = (String) v.getPropertyValue("componentId");
				String classVal = (String) v.getPropertyValue("classId");
				if (compVal != null &&
					classVal == null){
					idValKind = PropertyValueKind.COMPONENT;
					val = compVal;
				}
				else if (classVal != null &&
						 compVal == null){
					idValKind = PropertyValueKind.CLASS;
					val = classVal;
				}
				else if (classVal != null &&
						 compVal != null){
					idValKind = PropertyValueKind.BOTH;
					val=compVal;
					altVal =classVal;
				}
			}
			CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
			// Elements are tagged ESSSTRING even though the list belongs to an ESSSTRING_ARRAY
			// property.
			vv.setEssValue(EssbasePropertyType.ESSSTRING, val, altVal, isStat.booleanValue(),idValKind);
			valList.add(vv);
		}
		essObj.addProperty_EssStringArray(prpName,valList);
	}
	/**
	 * Only the display value of each element's "aliasTableName" field is kept; a null array yields
	 * an empty list.
	 */
	void addPrp_EssAliasTableArray(CpldEssbaseBase essObj,String prpName,Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<String> valList = new ArrayList<String>();
		for (int i=0; pvl != null && i<pvl.length; i++){
			PropertyValue v = pvl[i];
			String val = v.getPropertyDisplayValue("aliasTableName");
			valList.add(val);
		}
		essObj.addProperty_EssAliasTableArray(prpName, valList);
	}
	/**
	 * Builds the property by hand and appends it to plist directly, so valObj must be a String or
	 * the cast throws.
	 */
	void addPrp_Id(CpldEssbaseBase essObj,String prpName,Object valObj){
		CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, EssbasePropertyType.ID);
		CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
		pv.setValue((String) valObj);
		p.setValue(pv);
		essObj.plist.add(p);
		
	}
	/**
	 * Same shape as addPrp_StringArray, but the list is stored through the id-array adder.
	 */
	void addPrp_IdArray(CpldEssbaseBase essObj,String prpName,Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<String> valList = new ArrayList<String>();
		for (int i=0; pvl != null && i< pvl.length;i++){
			PropertyValue pv = pvl[i];
			String val = pv.getPropertyValueString();
			valList.add(val);
		}
		essObj.addProperty_IdArray(prpName, valList);
	}
	
	/**
	 * Copies the seven fields of each independent-level record into a CpldEssbaseIndepLevel and
	 * wraps it as an ESSINDEPLEVEL value; a null array yields an empty list.
	 */
	void addPrp_EssIndepLevelArray(CpldEssbaseBase essObj, String prpName, Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
		for (int i=0; pvl != null && i < pvl.length; i++){
			PropertyValue v = pvl[i];
			
			CpldEssbaseIndepLevel lvl = new CpldEssbaseIndepLevel();
			lvl.setHierarchy((String)v.getPropertyValue("hierarchy"));
			lvl.setChain((String)v.getPropertyValue("chain"));
			lvl.setLevel((String)v.getPropertyValue("level"));
			lvl.setIsContinuous((Boolean) v.getPropertyValue("isContinuous"));
			lvl.setCaptionBinding((String)v.getPropertyValue("captionBinding"));
			lvl.setFromBinding((String)v.getPropertyValue("fromBinding"));
			lvl.setToBinding((String)v.getPropertyValue("toBinding"));
			
			CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(EssbasePropertyType.ESSINDEPLEVEL);
			pv.setEssbaseIndepValue(lvl);
			valList.add(pv);
		}
		essObj.addProperty_IndepLevelArray(prpName, valList);
	}
	
	/**
	 * Turns each export-history record into a CpldEssbasePVHistory with its nested load status; a
	 * null array yields an empty list.
	 */
	void addPrp_ExportHistoryArray(CpldEssbaseBase essObj,String prpName,Object valObj){
		PropertyValue[] pvl = (PropertyValue[])valObj;
		ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
		CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName,EssbasePropertyType.EXPORT_HISTORY);
		for (int i=0; pvl != null && i<pvl.length;i++){
			PropertyValue v = pvl[i];
			String	user = v.getPropertyDisplayValue("user");
			// timeStamp and isInSync are unboxed, so every history record must carry both.
			long 	ts	 = (Long)v.getPropertyValue("timeStamp");
			String	url	 = v.getPropertyDisplayValue("url");
			String	app	 = v.getPropertyDisplayValue("appName");
			String	db 	 = v.getPropertyDisplayValue("dbName");
			String	typ	 = v.getPropertyDisplayValue("type");
			boolean	sync = ((Boolean) v.getPropertyValue("isInSync")).booleanValue();
			// The nested return status arrives as a map; wrapping it in a PropertyValue with its
			// own descriptor lets the same getPropertyDisplayValue and getPropertyValue lookups
			// read its fields.
			HashMap<String,PropertyValue> lshm = (HashMap<String,PropertyValue>) v.getPropertyValue("returnStatus");
			PropertyValue ls = new PropertyValue(new PropertyDescriptor("essExportReturnStatus","\\'system'\\'ess'\\'essExportReturnStatus'"),(Object)lshm);
			
			CpldEssbasePVHistory pvh = new CpldEssbasePVHistory();
			pvh.setUser(user);
			pvh.setTimeStamp(ts);
			pvh.setUrl(url);
			pvh.setAppName(app);
			pvh.setDbName(db);
			pvh.setType(typ);
			pvh.setIsInSync(sync);
			CpldEssbaseLoadStatus loadStatus = new CpldEssbaseLoadStatus();
			String memLoadErr = ls.getPropertyDisplayValue("memberLoadErrorMessage");
			String dataLoadErr = ls.getPropertyDisplayValue("dataLoadErrorMessage");
			String genLoadErr = ls.getPropertyDisplayValue("essbaseErrorMessage");
			String serverErrFileName = ls.getPropertyDisplayValue("errorFileName");
			// success is unboxed without a check, so the return status must contain it.
			boolean succLoad = ((Boolean) ls.getPropertyValue("success")).booleanValue();
			loadStatus.setMemberLoadErrorMessage(memLoadErr);
			loadStatus.setDataLoadErrorMessage(dataLoadErr);
			loadStatus.setEssbaseErrorMessage(genLoadErr);
			loadStatus.setServerErrorFileName(serverErrFileName);
			loadStatus.setSuccess(succLoad);
			pvh.setLoadStatus(loadStatus);
			
			CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
			vv.setHistoryValue(pvh);
			valList.add(vv);
		}
		essObj.addProperty_ExportHistoryArray(prpName, valList);
	}
	
	/**
	 * Copies the global-attribute fields one by one; the four Integer fields are unboxed, so each
	 * must be present or the call throws.
	 */
	void addPrp_EssGlobalAttributes(CpldEssbaseBase essObj, String prpName, PropertyValue v){
		CpldEssbaseGlobalAttr pvg = new CpldEssbaseGlobalAttr();
		pvg.dynamicXXXfixValue = ((Integer) v.getPropertyValue("dynamicXXXfixValue")).intValue();
		pvg.xxxfixSeperator = (String) v.getPropertyValue("xxxfixSeperator");
		pvg.prefixOrSuffix = ((Integer) v.getPropertyValue("prefixOrSuffix")).intValue();
		pvg.attributeCalcDimensionName = (String) v.getPropertyValue("attributeCalcDimensionName");
		pvg.sumMemberName = (String) v.getPropertyValue("sumMemberName");
		pvg.countMemberName = (String) v.getPropertyValue("countMemberName");
		pvg.minMemberName = (String) v.getPropertyValue("minMemberName");
		pvg.maxMemberName = (String) v.getPropertyValue("maxMemberName");
		pvg.averageMemberName = (String) v.getPropertyValue("averageMemberName");
		pvg.trueMemberName = (String) v.getPropertyValue("trueMemberName");
		pvg.falseMemberName = (String) v.getPropertyValue("falseMemberName");
		pvg.dateMemberName = ((Integer)v.getPropertyValue("dateMemberName")).intValue();
		pvg.numericMemberRep = ((Integer)v.getPropertyValue("numericMemberRep")).intValue();
		
		CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(EssbasePropertyType.GLOBAL_ATTR); 
		vv.setGlobalAttrValue(pvg);
		essObj.addProperty_GlobalAttr(prpName, vv);
	}
	
	/**
	 * All four range fields are unboxed, so a record missing any of them throws instead of using a
	 * default.
	 */
	void addPrp_EssAttrNumericRange(CpldEssbaseBase essObj, String prpName, PropertyValue v){
		CpldEssbasePropertyAttrNumericRange pvn = new CpldEssbasePropertyAttrNumericRange();
		pvn.useRanges = ((Boolean)v.getPropertyValue("useRanges")).booleanValue();
		pvn.removeAllMembers = ((Boolean)v.getPropertyValue("removeAllMembers")).booleanValue();
		pvn.startValue = ((Double)v.getPropertyValue("startValue")).doubleValue();
		pvn.incrementValue = ((Double)v.getPropertyValue("incrementValue")).doubleValue();
		
		CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(EssbasePropertyType.ATTR_NUM_RANGE);
		vv.setAttrNumericRangeValue(pvn);
		essObj.addProperty_AttrNumericRange(prpName,vv);
	}
	
	/**
	 * Parsing is left to CpldEssbaseNameTransformation.getNameTransformation, which receives both
	 * the property name and the raw value.
	 */
	void addPrp_EssNameTransformation(CpldEssbaseBase essObj, String prpName, PropertyValue v){
		CpldEssbaseNameTransformation nt = CpldEssbaseNameTransformation.getNameTransformation(prpName,v);
		CpldEssbasePropertyValue ntv = new CpldEssbasePropertyValue(EssbasePropertyType.NAME_XFORM);
		ntv.setNameTransformation(nt);
		essObj.addProperty_NameTransformation(prpName, ntv);
	}

	/**
	 * Anything other than a PropertyValue array, null included, leaves the node without this
	 * property, unlike the earlier array helpers that store an empty list for null.
	 */
	void addPrp_EssReplacementRuleArray(CpldEssbaseBase essObj, String prpName, Object valueList){
		if(valueList instanceof PropertyValue[]) {
			PropertyValue[] rules = (PropertyValue[])valueList;
			ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
			CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, EssbasePropertyType.REPLACEMENT_RULE_ARRAY);
	
			for(PropertyValue v : rules) {
				CpldEssbaseReplacementRule replRule = new CpldEssbaseReplacementRule();
	
				replRule.setSearchFor((String)v.getPropertyValue("searchFor"));
				replRule.setReplaceWith((String)v.getPropertyValue("replaceWith"));
				// The Boolean casts pass their values to the setters without a null check.
				replRule.setCaseSensitive((Boolean)v.getPropertyValue("caseSensitive"));
				replRule.setMatchWholeWord((Boolean)v.getPropertyValue("matchWholeWord"));
				replRule.setReplaceAllOccurrences((Boolean)v.getPropertyValue("replaceAllOccurrences"));
	
				CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
	
				vv.setReplacementRule(replRule);
				valList.add(vv);
			}
			essObj.addProperty_ReplacementRuleArray(prpName, valList);
		}
	}

	void addPrp_DTS_Members(CpldEssbaseBase essObj, String prpName, Object valueList){
	}

	void addPrp_EssMemberAliasArray(CpldEssbaseBase essObj, String prpName, Object valueList){
	}

	/**
	 * Same guard as the replacement rules: a value that is not a PropertyValue array adds nothing.
	 */
	void addPrp_EssNamedLayerArray(CpldEssbaseBase essObj, String prpName, Object valueList){
		if(valueList instanceof PropertyValue[]) {
				PropertyValue[] namedLayers = (PropertyValue[])valueList;
				ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
				CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, EssbasePropertyType.ESSNAMEDLAYER_ARRAY);
		
				for(PropertyValue v : namedLayers) {
					CpldEssbaseNamedLayer essNamedLayer = new CpldEssbaseNamedLayer();
		
					// layerNumber and layerUnique are read as Integer and handed to the setters
					// as-is.
					essNamedLayer.setLayerNumber((Integer)v.getPropertyValue("layerNumber"));
					essNamedLayer.setLayerName((String)v.getPropertyValue("layerName"));
					essNamedLayer.setLayerUnique((Integer)v.getPropertyValue("layerUnique"));

		
					CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
		
					vv.setNamedLayer(essNamedLayer);
					valList.add(vv);
				}
				essObj.addProperty_NamedLayerArray(prpName, valList);
			}
	}
	
	/**
	 * Each of the three lookups is applied only when non-null, so an absent field leaves the
	 * smart-list object as it was.
	 */
	void addPrp_EssMemberSmartList(CpldEssbaseBase essObj, String prpName, PropertyValue v){
		CpldEssMemberSmartList pvn = new CpldEssMemberSmartList();
		String storeIdStr = (String)v.getPropertyValue("storeId");
		if(storeIdStr != null)
			pvn.setStoreId(storeIdStr);
		storeIdStr = (String)v.getPropertyValue("name");
		if(storeIdStr != null)
			pvn.setStoreId(storeIdStr);
		storeIdStr = (String)v.getPropertyValue("ctx");
		if(storeIdStr != null)
			pvn.setStoreId(storeIdStr);
		
		CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(EssbasePropertyType.ESSMEMBERSMARTLIST);
		vv.setEssMemberSmartList(pvn);
		essObj.addProperty_EssMemberSmartList(prpName,vv);
	}
	
	/**
	 * Builds an optional rider command from the queued change kinds, clears the queue, then asks
	 * updProperties to refresh the model by name. With an empty queue the rider stays null. If
	 * several kinds were queued, each pass overwrites riderSuffix, so only the last one's command
	 * is sent.
	 */
	@Override
	public void saveProperties() 
	throws CPException 
	{
		String riderSuffix = null;
		Iterator<ComplexNotifyKind> compIter = complexModList.iterator();
		while (compIter.hasNext()){
			ComplexNotifyKind currComp = (ComplexNotifyKind) compIter.next();
			switch(currComp){
				case 	ALIASTABLES: 
					// Example: a queued ALIASTABLES on a model named Sales gives the rider "call
					// ess::'AliasTableSync'(" followed by CpldUtil.STR of "Sales" and ");".
					riderSuffix = "call ess::'AliasTableSync'(" + CpldUtil.STR(getName()) + ");";
					break;
				default:
					// Any other kind trips this only when assertions are enabled; otherwise it is
					// ignored and leaves riderSuffix unchanged.
					assert false;
					break;
			}
		}
		// The queue is replaced after the switch, so notifications are consumed once per save.
		complexModList = new ArrayList<ComplexNotifyKind>();
		// The refresh command names the model, so the current name must be the one the server
		// knows.
		String	        cplCmdFn = "ess::'Get model'(" + CpldUtil.STR(getName()) + ");";
		this.updProperties(driverInst, cplCmdFn, riderSuffix);
	}
	
	/**
	 * Returns null when the node has no factsSourceId property, so callers must handle a missing
	 * source.
	 */
	public String getFactsSourceId(){
		CpldEssbaseProperty p = getPropertyByName("factsSourceId");
		if (p != null){
			return p.getValue().getStringValue(); 
		}
		return null;
	}
	
	public void print(){
		System.out.println("CpldEssbaseModel->\tName:" + getName());
		printProperties();
	}

	/**
	 * Always returns a new list, which is empty when there is no exportHistory property; its
	 * entries are the stored history objects themselves.
	 */
	public ArrayList<CpldEssbasePVHistory> getExportHistory(){
		ArrayList<CpldEssbasePVHistory> pvhl = new ArrayList<CpldEssbasePVHistory>();
		CpldEssbaseProperty expHist = this.getPropertyByName("exportHistory");
		if (expHist != null){
			ArrayList<CpldEssbasePropertyValue> valList = expHist.getValueList();
			for (int i=0; valList != null && i<valList.size(); i++){
				CpldEssbasePropertyValue currVal = valList.get(i);
				CpldEssbasePVHistory currHist = currVal.getHistoryValue();
				pvhl.add(currHist);
			}
		}
		return pvhl;
	}
	
	/**
	 * isXolap, isAso and isNonUnique each defer to isPropertyTrue on one boolean property.
	 */
	public boolean isXolap(){
		return isPropertyTrue("isXolap");
	}
	
	public boolean isAso(){
		return isPropertyTrue("isAso");
	}
	
	public boolean isNonUnique(){
		return isPropertyTrue("isNonUnique");
	}
	
	/**
	 * Validation is delegated to CubeOperations, which receives this model.
	 */
	public CpldEssbaseXolapValidationRecord validateModel4Xolap()
	throws CPException {
		return CubeOperations.validateModel4Xolap(this);
	}
	
	/**
	 * The contains check keeps each kind queued once, so notifying ALIASTABLES twice before a save
	 * still yields a single sync rider.
	 */
	public void complexModifyNotification(ComplexNotifyKind modType){
		if (!complexModList.contains(modType)){
			complexModList.add(modType);
		}
	}
	
	// This method set the InSync=false to all associated cubes of current Model.
	public boolean unsetInSyncCube(String essbaseUrl, String appName, String dbName)
	throws CPException {
		// Each argument, including the model name, goes through CpldUtil.STR before it is spliced
		// into the command text.
		String cplCmd = "send 'ess'::'findAndUnSetInSyncUsingModelNameString'(" + CpldUtil.STR(essbaseUrl) + ", " + CpldUtil.STR(appName) + ", " + CpldUtil.STR(dbName) + ", " + CpldUtil.STR(this.getName()) + ");";
		// The result is cast to Boolean and unboxed, so a null result from the expression would
		// throw here.
		Boolean resultBool =((Boolean) CplNativeInterface.executeBooleanExpression(driverInst, cplCmd));
		return resultBool.booleanValue();
	}
}
