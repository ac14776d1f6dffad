package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldEssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComplexNotifyKind;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelPropertyBucketType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldPropertyValueKind;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelChainId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelCubeId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelDimensionId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelLevelId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelMemberId;
import com.brinera.cp.clients.admin.cpld.essmodel.util.CpldEssbaseXolapValidationRecord;
import com.brinera.cp.clients.admin.cpld.essmodel.util.CubeOperations;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 *  Internal Representation of the essbase model. The model is an esscube object within CP.
 */
public class CpldEssbaseModel extends CpldEssbaseBase
{
  /**
   * When true, addProp prints every property unit it does not handle.
   */
  boolean DEBUG = false;
  /**
   * The CPL driver associated with the model.
   */
  cpld driverInst;

  /**
   * The list of dimensions for this model - no particular order
   */
  ArrayList<CpldEssbaseDimension> dimlist;

  /**
   * Complex changes recorded by complexModifyNotification, held until the next saveProperties;
   * each kind appears at most once.
   */
  ArrayList<CpldModelComplexNotifyKind> complexModList;

  CpldModelLocation modelLoc;

  @Deprecated
  CpldEssbaseModel(cpld _driver, String modelName) throws CPException
  {
    driverInst = _driver;
    setName(modelName);
    initSetup(_driver, modelName);
  }

  /**
   * Alternative constructor: Get the model from a model location string.
   * 
   * @param _driver the cpld driver instance
   * @param modelName the model's location as string
   * @return essmodel for the given location
   */
  @Deprecated
  public static CpldEssbaseModel getEssbaseModel(cpld _driver, String modelName) throws CPException
  {
    CpldEssbaseModel result = new CpldEssbaseModel(_driver, modelName);
    return result;
  }

  CpldEssbaseModel(cpld _driver, String modelName, String dsId) throws CPException
  {
    driverInst = _driver;
    setName(modelName);
    initSetup(_driver, modelName, dsId);
  }

  /**
   * Alternative constructor: Get the model from a model location string and a
   * data set id. The model's location is typically a string like "Plan1".
   * 
   * @param _driver the cpld driver instance
   * @param modelName the model's location as string
   * @param dsId the dataset id in which the model lies
   * @return essmodel for the given location
   * @throws CPException if getting the same fails
   */
  public static CpldEssbaseModel getEssbaseModel(cpld _driver, String modelName, String dsId) throws CPException
  {
    CpldEssbaseModel result = new CpldEssbaseModel(_driver, modelName, dsId);
    return result;
  }

  /**
   * Alternative constructor: Get the model from its model location
   * 
   * @param _driver the cpld driver instance
   * @param modLoc the model's location
   * @throws CPException if getting the same fails
   */
  CpldEssbaseModel(cpld _driver, CpldModelLocation modLoc) throws CPException
  {
    driverInst = _driver;
    setName(modLoc.getName());
    initSetup(_driver, modLoc.getName(), modLoc.getDataSetID());
  }

  /**
   * Alternative constructor: Get the model from its model location
   * 
   * @param _driver the cpld driver instance
   * @param modLoc the model's location
   * @return essmodel for the given location
   * @throws CPException if getting the same fails
   */
  public static CpldEssbaseModel getEssbaseModel(cpld _driver, CpldModelLocation modLoc) throws CPException
  {
    CpldEssbaseModel result = new CpldEssbaseModel(_driver, modLoc);
    return result;
  }

  /**
   * @return the driver that was originally used with this essmodel
   */
  cpld getCpldInst()
  {
    return driverInst;
  }

  /**
   * Reset the driver to a new one.
   * 
   * @param newDriver the new cpld driver instance.
   */
  public void resetCpldInst(cpld newDriver)
  {
    driverInst = newDriver;
  }

  /**
   * Give access to the dimensions
   * 
   * @return the array of dimensions in this model
   */
  public ArrayList<CpldEssbaseDimension> getEssbaseDimensions()
  {
    return dimlist;
  }

  /*
   * _________________________________________________________________
   * Setup of the esscube model and all underlying modelling objects. 
   */

  /**
   * Initial construction of the model and all underlying modelling objects.
   * 
   * @param driver the CPL driver instance
   * @param modelName the cube's location as string
   * @throws CPException errors accessing cube's structure
   */
  @Deprecated
  void initSetup(cpld driver, String modelName) throws CPException
  {
    dimlist = new ArrayList<CpldEssbaseDimension>();
    complexModList = new ArrayList<CpldModelComplexNotifyKind>();

    EssbaseExportModel expModel = new EssbaseExportModel(driver, modelName);
    // modelLoc must be set before any child is built, because the name lookups and address
    // conversions below read it.
    modelLoc = expModel.getModelLocation();
    PropertiesHolder cubeStruct = expModel.getCubeStructure();
    PropertiesHolder cubeSett = expModel.getCubeSettings();
    addProp(this, cubeStruct, CpldModelPropertyBucketType.STRUCTURE);
    displayProp("Cube Structure", cubeStruct);
    addProp(this, cubeSett, CpldModelPropertyBucketType.SETTINGS);

    displayProp("Cube Settings", cubeSett);
    PropertiesHolder tempProps = expModel.getCubeTempProps();
    // Temporary cube properties go into the STRUCTURE bucket next to the real structure
    // properties.
    addProp(this, tempProps, CpldModelPropertyBucketType.STRUCTURE);
    // Dimensions are appended in the order the export model returns them, from index 0 to numDim -
    // 1.
    int numDim = expModel.getDimensionCount(cubeStruct);
    for (int i = 0; i < numDim; i++)
    {
      // Dimensions
      PropertiesHolder dimStruct = expModel.getDimensionStructure(cubeStruct, i);
      PropertiesHolder dimSett = expModel.getDimensionSettings(dimStruct);

      // try to access  dimension from cube model properties.
      initSetupDimension(this, expModel, dimStruct, dimSett);
    }
  }

  /**
   * Initial construction of the model and all underlying modelling objects.
   * 
   * @param driver the CPL driver instance
   * @param modelName the cube's location as string
   * @param dsId the dataset id in which the model lies
   * @throws CPException errors accessing cube's structure
   */
  void initSetup(cpld driver, String modelName, String dsId) throws CPException
  {
    dimlist = new ArrayList<CpldEssbaseDimension>();
    complexModList = new ArrayList<CpldModelComplexNotifyKind>();

    EssbaseExportModel expModel = new EssbaseExportModel(driver, modelName, dsId);
    // modelLoc must be set before any child is built, because the name lookups and address
    // conversions below read it.
    modelLoc = expModel.getModelLocation();
    PropertiesHolder cubeStruct = expModel.getCubeStructure();
    PropertiesHolder cubeSett = expModel.getCubeSettings();
    addProp(this, cubeStruct, CpldModelPropertyBucketType.STRUCTURE);
    displayProp("Cube Structure", cubeStruct);
    addProp(this, cubeSett, CpldModelPropertyBucketType.SETTINGS);

    displayProp("Cube Settings", cubeSett);
    PropertiesHolder tempProps = expModel.getCubeTempProps();
    addProp(this, tempProps, CpldModelPropertyBucketType.STRUCTURE);
    int numDim = expModel.getDimensionCount(cubeStruct);
    for (int i = 0; i < numDim; i++)
    {
      // Dimensions
      PropertiesHolder dimStruct = expModel.getDimensionStructure(cubeStruct, i);
      PropertiesHolder dimSett = expModel.getDimensionSettings(dimStruct);

      // try to access dimension from cube model properties.
      initSetupDimension(this, expModel, dimStruct, dimSett);
    }
  }

  /**
   * Build the dimension seed and fill it there. Recurse further down into hier,
   * chain , level and member.
   * 
   * @param obj the enveloping essbase model instance
   * @param expModel the helper instance as retrieved form the backing system
   * @param pStruct the dimension properties from the backing system
   * @param pSett the dimension setting properties from the backing system
   * @throws CPException error accessing dimensions
   */
  void initSetupDimension(CpldEssbaseBase obj, EssbaseExportModel expModel, PropertiesHolder pStruct, PropertiesHolder pSett) throws CPException
  {
    // The dimension is created with this model as its parent and listed before its properties and
    // children are filled, so a failure part-way leaves a partly built dimension in dimlist.
    CpldEssbaseDimension dim = new CpldEssbaseDimension(this);
    dimlist.add(dim);

    displayProp("Dim Structure", pStruct);
    addProp(dim, pStruct, CpldModelPropertyBucketType.STRUCTURE);
    displayProp("Dim Settings", pSett);
    addProp(dim, pSett, CpldModelPropertyBucketType.SETTINGS);

    CpldStructureAddress structAddr = expModel.getDimensionAddr(pStruct);
    // The name is resolved from the backing store by structure address, and it must be set before
    // the temporary properties, which are looked up by that name.
    String currDimName = dim.getNameFromBacking(modelLoc, structAddr);
    dim.setName(currDimName);
    CpldModelDimensionId dimId = CpldModelDimensionId.createFromProperties(pStruct);
    dim.setId(dimId);

    PropertiesHolder tempProps = expModel.getDimTempProps(currDimName, pStruct);
    addProp(dim, tempProps, CpldModelPropertyBucketType.STRUCTURE);

    // Hierarchies
    int num = expModel.getHierarchyCount(pStruct);
    for (int i = 0; i < num; i++)
    {
      PropertiesHolder ppStruct = expModel.getHierarchyStructure(pStruct, i);
      PropertiesHolder ppSett = expModel.getHierarchySettings(ppStruct);

      initSetupHierarchy(dim, expModel, ppStruct, ppSett);
    }
  }

  /**
   * Build a hier object seed and fill it. Recurse further down into chain, level
   * and member
   * 
   * @param obj the enveloping dimension instance
   * @param expModel the helper instance as retrieved form the backing system
   * @param pStruct the hier's properties from the backing system
   * @param pSett the hier's setting properties from the backing system
   * @throws CPException error accessing hierarchy or its environment
   */
  void initSetupHierarchy(CpldEssbaseDimension obj, EssbaseExportModel expModel, PropertiesHolder pStruct, PropertiesHolder pSett) throws CPException
  {
    // The hierarchy is attached to its dimension before it is filled in, the same way dimensions
    // are attached to the model.
    CpldEssbaseHierarchy hier = CpldEssbaseHierarchy.getNewInstance(obj, pStruct);
    obj.addHierarchy(hier);

    displayProp("Hier Structure", pStruct);
    addProp(hier, pStruct, CpldModelPropertyBucketType.STRUCTURE);
    displayProp("Hier Settings", pSett);
    addProp(hier, pSett, CpldModelPropertyBucketType.SETTINGS);

    CpldStructureAddress structAddr = expModel.getHierarchyAddr(pStruct);
    String currHierName = hier.getNameFromBacking(modelLoc, structAddr);
    hier.setName(currHierName);
    CpldModelHierarchyId dimId = CpldModelHierarchyId.createFromProperties(pStruct);
    hier.setId(dimId);

    PropertiesHolder tempProps = expModel.getHierTempProps(currHierName, pStruct);
    addProp(hier, tempProps, CpldModelPropertyBucketType.STRUCTURE);

    // Chains
    int num = expModel.getChainCount(pStruct);
    for (int j = 0; j < num; j++)
    {
      PropertiesHolder ppStruct = expModel.getChainStructure(pStruct, j);
      PropertiesHolder ppSett = expModel.getChainSettings(ppStruct);

      initSetupChain(hier, expModel, ppStruct, ppSett);
    }
    // This runs only after every chain has been added, so the friendly form sees the complete
    // chain set.
    hier.createFriendlyHier();
  }

  /**
   * Build a chain seed and fill it. Recurse further down into levels and members.
   * 
   * @param obj the enveloping hierarchy instance
   * @param expModel the helper instance as retrieved form the backing system
   * @param pStruct the chain's properties from the backing system
   * @param pSett the chain's setting properties from the backing system
   * @throws CPException error accessing the chain or its environment
   */
  void initSetupChain(CpldEssbaseHierarchy obj, EssbaseExportModel expModel, PropertiesHolder pStruct, PropertiesHolder pSett) throws CPException
  {
    CpldEssbaseChain ch = CpldEssbaseChain.getNewInstance(obj);
    displayProp("Chain Structure", pStruct);
    addProp(ch, pStruct, CpldModelPropertyBucketType.STRUCTURE);
    displayProp("Chain Settings", pSett);
    addProp(ch, pSett, CpldModelPropertyBucketType.SETTINGS);
    // Unlike the other levels, the chain is attached only after its own properties are added.
    obj.addChain(ch);

    CpldStructureAddress structAddr = expModel.getChainAddr(pStruct);
    String currChainName = ch.getNameFromBacking(modelLoc, structAddr);
    ch.setName(currChainName);
    CpldModelChainId chainId = CpldModelChainId.createFromProperties(pStruct);
    ch.setId(chainId);

    PropertiesHolder tempProps = expModel.getChainTempProps(currChainName, pStruct);
    addProp(ch, tempProps, CpldModelPropertyBucketType.STRUCTURE);

    // Levels
    int num = expModel.getLevelCount(pStruct);
    for (int j = 0; j < num; j++)
    {
      PropertiesHolder ppStruct = expModel.getLevelStructure(pStruct, j);
      PropertiesHolder ppSett = expModel.getLevelSettings(ppStruct);

      initSetupLevel(ch, expModel, ppStruct, ppSett);
    }

  }

  /**
   * Build a level seed and fill it. Recurse further down into members.
   * 
   * @param obj the enveloping chain instance
   * @param expModel the helper instance as retrieved form the backing system
   * @param pStruct the level's properties from the backing system
   * @param pSett the level's setting properties from the backing system
   * @throws CPException error accessing the level or its environment
   */
  void initSetupLevel(CpldEssbaseChain obj, EssbaseExportModel expModel, PropertiesHolder pStruct, PropertiesHolder pSett) throws CPException
  {
    CpldEssbaseLevel lvl = CpldEssbaseLevel.getNewInstance(obj);
    // The level is attached to its chain before it is filled in.
    obj.addLevel(lvl);

    displayProp("Level Structure", pStruct);
    addProp(lvl, pStruct, CpldModelPropertyBucketType.STRUCTURE);

    displayProp("Level Settings", pSett);
    addProp(lvl, pSett, CpldModelPropertyBucketType.SETTINGS);

    CpldStructureAddress structAddr = expModel.getLevelAddr(pStruct);
    String currLevelName = lvl.getNameFromBacking(modelLoc, structAddr);
    lvl.setName(currLevelName);
    CpldModelLevelId levelId = CpldModelLevelId.createFromProperties(pStruct);
    lvl.setId(levelId);

    PropertiesHolder tempProps = expModel.getLevelTempProps(currLevelName, pStruct);
    addProp(lvl, tempProps, CpldModelPropertyBucketType.STRUCTURE);

    // Members
    int num = expModel.getMemberCount(pStruct);
    for (int j = 0; j < num; j++)
    {
      PropertiesHolder ppStruct = expModel.getMemberStructure(pStruct, j);
      PropertiesHolder ppSett = expModel.getMemberSettings(ppStruct);

      initSetupMember(lvl, expModel, ppStruct, ppSett);
    }
  }

  /**
   * Build a member seed and fill it.
   * 
   * @param obj the enveloping level instance
   * @param expModel the helper instance as retrieved form the backing system
   * @param pStruct the member's properties from the backing system
   * @param pSett the member's setting properties from the backing system
   * @throws CPException error accessing the member or its environment
   */
  void initSetupMember(CpldEssbaseLevel obj, EssbaseExportModel expModel, PropertiesHolder pStruct, PropertiesHolder pSett) throws CPException
  {
    CpldEssbaseMember mbr = new CpldEssbaseMember(obj);
    // The member is attached to its level before it is filled in.
    obj.addMember(mbr);

    displayProp("Member Structure", pStruct);
    addProp(mbr, pStruct, CpldModelPropertyBucketType.STRUCTURE);

    displayProp("Member Settings", pSett);
    addProp(mbr, pSett, CpldModelPropertyBucketType.SETTINGS);

    CpldStructureAddress structAddr = expModel.getMemberAddr(pStruct);
    String currMemberName = mbr.getNameFromBacking(modelLoc, structAddr);
    mbr.setName(currMemberName);
    CpldModelMemberId memberId = CpldModelMemberId.createFromProperties(pStruct);
    mbr.setId(memberId);

    // The temporary properties are fetched by the name resolved above, so the name must be set
    // first.
    PropertiesHolder tempProps = expModel.getMemberTempProps(currMemberName, pStruct);
    addProp(mbr, tempProps, CpldModelPropertyBucketType.STRUCTURE);
    // Address properties are looked up by member name too, and they also go into the STRUCTURE
    // bucket.
    PropertiesHolder addrProps = expModel.getMemberAddrProps(currMemberName, pStruct);
    addProp(mbr, addrProps, CpldModelPropertyBucketType.STRUCTURE);
  }

  /**
   * This method sets up a new CpldEssbaseProperty from raw properties returned
   * from a model structure extraction.
   * 
   * @param obj the object to connect the new property to
   * @param pH the structure's property list
   * @param bType the the designator for the property, either
   *          CpldModelPropertyBucketType.STRUCTURE, ... .SETTINGS
   * @throws CPException - On access or format exceptions
   */
  void addProp(CpldEssbaseBase obj, PropertiesHolder pH, CpldModelPropertyBucketType bType) throws CPException
  {
    Iterator<PropertyValue> iterator = pH.getPropertyIterator();
    while (iterator.hasNext())
    {
      PropertyValue pv = iterator.next();
      String vTag = pv.getDescriptor().getTag();
      String vUnit = pv.getDescriptor().getUnit();
      Object vObj = pv.getPropertyValue();
      // Unit names are matched exactly and case-sensitively; a unit that matches none of the
      // branches is dropped without a trace unless DEBUG is set.
      if (vUnit.compareTo("string") == 0)
        obj.addProperty(vTag, (String) vObj, bType);
      else if (vUnit.compareTo("integer") == 0)
      {
        // A missing integer or number value is stored as 0 and a missing boolean as false, so
        // absent and zero or false cannot be told apart afterwards.
        if (pv.getPropertyValue() == null)
          obj.addProperty(vTag, 0, bType);
        else
          obj.addProperty(vTag, ((Integer) vObj).intValue(), bType);
      }
      else if (vUnit.compareTo("number") == 0)
      {
        if (pv.getPropertyValue() == null)
          obj.addProperty(vTag, 0, bType);
        else
          obj.addProperty(vTag, ((Double) vObj).doubleValue(), bType);
      }
      else if (vUnit.compareTo("boolean") == 0)
      {
        if (pv.getPropertyValue() == null)
          obj.addProperty(vTag, false, bType);
        else
          obj.addProperty(vTag, ((Boolean) vObj).booleanValue(), bType);
      }
      // Essbase Primitive types. essInteger, essString, essBoolean
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essInteger'") == 0)
      {
        addPrp_EssType(obj, vTag, pv, CpldEssbasePropertyType.ESSINTEGER, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essString'") == 0)
      {
        addPrp_EssType(obj, vTag, pv, CpldEssbasePropertyType.ESSSTRING, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essBoolean'") == 0)
      {
        addPrp_EssType(obj, vTag, pv, CpldEssbasePropertyType.ESSBOOL, bType);
      }
      else if (vUnit.compareTo("'string[]'") == 0)
      {
        addPrp_StringArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essString[]'") == 0)
      {
        addPrp_EssStringArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essAliasTable[]'") == 0)
      {
        addPrp_EssAliasTableArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("id") == 0)
      {
        addPrp_Id(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("'id[]'") == 0)
      {
        addPrp_IdArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'exportHistory'") == 0)
      {
        addPrp_ExportHistoryArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essGlobalAttributes'") == 0)
      {
        addPrp_EssGlobalAttributes(obj, vTag, pv, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essAttrNumericRange'") == 0)
      {
        addPrp_EssAttrNumericRange(obj, vTag, pv, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essNameTransform'") == 0)
      {
        addPrp_EssNameTransformation(obj, vTag, pv, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essReplacementRule[]'") == 0)
      {
        addPrp_EssReplacementRuleArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'DTSMember[]'") == 0)
      {
        addPrp_DTS_Members(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essMemberAlias[]'") == 0)
      {
        addPrp_EssMemberAliasArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essIndepLevel[]'") == 0)
      {
        addPrp_EssIndepLevelArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'namedLayer[]'") == 0)
      {
        addPrp_EssNamedLayerArray(obj, vTag, vObj, bType);
      }
      else if (vUnit.compareTo("\\'system'\\'essmodel'\\'essMemberSmartList'") == 0)
      {
        addPrp_EssMemberSmartList(obj, vTag, pv, bType);
      }
      else if (DEBUG == true)
      {
        System.out.println("TBI:\tProperty Name:" + vTag + "\tUnit:" + vUnit);
      }
    }
  }

  /**
   * Intentionally empty; the calls made during setup have no effect.
   */
  void displayProp(String dispBuff, PropertiesHolder pH)
  {
  }

  void addPrp_EssType(CpldEssbaseBase essObj, String prpName, PropertyValue pv, CpldEssbasePropertyType type, CpldModelPropertyBucketType bType)
  {

    // isStatic must be present; a missing flag fails on unboxing. When it is false, the value
    // comes from componentId, classId or both.
    Boolean isStat = (Boolean) pv.getPropertyValue("isStatic");
    boolean isCompId = false;
    // the value is in staticValue, in componentId or in classId.
    if (isStat.booleanValue())
    {
      String val = (String) pv.getPropertyValue("staticValue");
      // Create a new string property and add it to the vector
      essObj.addProperty(prpName, type, val, null, isStat.booleanValue(), CpldPropertyValueKind.STATIC, bType);
    }
    else
    {
      String compVal = (String) pv.getPropertyValue("componentId");
      String classVal = (String) pv.getPropertyValue("classId");
      // If both componentId and classId are null, no property is added at all, so the tag silently
      // disappears from the object.
      if (compVal != null && classVal == null)
      {
        // it's a component reference
        isCompId = true;
        essObj.addProperty(prpName, type, compVal, null, isStat.booleanValue(), CpldPropertyValueKind.COMPONENT, bType);
      }
      else if (classVal != null && compVal == null)
      {
        // only class reference
        essObj.addProperty(prpName, type, classVal, null, isStat.booleanValue(), CpldPropertyValueKind.CLASS, bType);
      }
      else if (classVal != null && compVal != null)
      {
        // both in a single string
        essObj.addProperty(prpName, type, compVal, classVal, isStat.booleanValue(), CpldPropertyValueKind.BOTH, bType);
      }
    }
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_StringArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType)
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<String> valList = new ArrayList<String>();

    // A null array yields an empty list, so the property is always added, possibly with no values.
    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue pv = pvl[i];
      String val = pv.getPropertyValueString();
      valList.add(val);
    }

    essObj.addProperty(prpName, valList, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssStringArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType)
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();

    CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSSTRING_ARRAY, bType);

    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue v = pvl[i];
      Boolean isStat = (Boolean) v.getPropertyValue("isStatic");
      CpldPropertyValueKind idValKind = CpldPropertyValueKind.STATIC;
      String val = null;
      String altVal = null;

      // Same decision as addPrp_EssType, except that an element with neither reference is still
      // added, as STATIC with a null value.
      if (isStat.booleanValue())
      {
        val = (String) v.getPropertyValue("staticValue");
      }
      else
      {
        String compVal = (String) v.getPropertyValue("componentId");
        String classVal = (String) v.getPropertyValue("classId");
        if (compVal != null && classVal == null)
        {
          // it's a component reference
          idValKind = CpldPropertyValueKind.COMPONENT;
          val = compVal;
        }
        else if (classVal != null && compVal == null)
        {
          // only class reference
          idValKind = CpldPropertyValueKind.CLASS;
          val = classVal;
        }
        else if (classVal != null && compVal != null)
        {
          // both in a single string
          idValKind = CpldPropertyValueKind.BOTH;
          val = compVal;
          altVal = classVal;
        }
      }
      CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
      vv.setEssValue(CpldEssbasePropertyType.ESSSTRING, val, altVal, isStat.booleanValue(), idValKind);
      valList.add(vv);
    }
    essObj.addProperty_EssStringArray(prpName, valList, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   * @throws CPException thrown on access failure.
   */
  void addPrp_EssAliasTableArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType) throws CPException
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();

    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue v = pvl[i];

      HashMap<String, PropertyValue> extAddrVal = (HashMap<String, PropertyValue>) v.getPropertyValue("aliasTableExtAddr");
      // The raw address map is wrapped as an externalAddress value before it is converted with the
      // model location.
      PropertyValue extAddrProp = new PropertyValue(new PropertyDescriptor("externalAddress", "\\'system'\\'essmodel'\\'externalAddress'"), extAddrVal);
      CpldExternalAddress extAddr = extAddrPropToCpld(driverInst, extAddrProp);

      CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.EXTERNALADDRESS);
      pv.setExternalAddress(extAddr);

      valList.add(pv);
    }

    essObj.addProperty_EssAliasTableArray(prpName, valList, bType);
  }

  private CpldExternalAddress extAddrPropToCpld(cpld _driver, PropertyValue extAddrVal) throws CPException
  {
    // type and pos are unboxed, so both must be present in the address structure.
    Integer type = (Integer) extAddrVal.getPropertyValue("type");
    Integer pos = (Integer) extAddrVal.getPropertyValue("pos");
    CpldExternalAddress extAddr = new CpldExternalAddress(_driver, modelLoc, type.intValue(), pos.intValue());

    return extAddr;
  }

  /**
   * Adds a single id property directly to the holder's property list.
   * 
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the id value as string
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_Id(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType)
  {
    CpldEssbaseProperty p = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ID, bType);
    CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(p.getType());
    pv.setValue((String) valObj);
    p.setValue(pv);
    // The property is appended directly to plist, bypassing the addProperty helpers. The value
    // must be a String.
    essObj.plist.add(p);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_IdArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType)
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<String> valList = new ArrayList<String>();

    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue pv = pvl[i];
      String val = pv.getPropertyValueString();
      valList.add(val);
    }
    essObj.addProperty_IdArray(prpName, valList, bType);
  }

  private CpldIndepLevelAddress levelAddrPropToCpld(cpld _driver, PropertyValue levelAddrVal) throws CPException
  {
    // All three sub-addresses are read and wrapped, each in its own PropertiesHolder.
    HashMap<String, PropertyValue> hierAddrHash = (HashMap<String, PropertyValue>) levelAddrVal.getPropertyValue("hierAddr");
    HashMap<String, PropertyValue> chainAddrHash = (HashMap<String, PropertyValue>) levelAddrVal.getPropertyValue("chainAddr");
    HashMap<String, PropertyValue> levelAddrHash = (HashMap<String, PropertyValue>) levelAddrVal.getPropertyValue("levelAddr");

    CpldStructureAddress hierAddr = new CpldStructureAddress(new PropertiesHolder(hierAddrHash));
    CpldStructureAddress chainAddr = new CpldStructureAddress(new PropertiesHolder(chainAddrHash));
    CpldStructureAddress levelAddr = new CpldStructureAddress(new PropertiesHolder(levelAddrHash));

    CpldIndepLevelAddress indepLevelAddr = new CpldIndepLevelAddress(_driver, modelLoc, hierAddr, chainAddr, levelAddr);

    return indepLevelAddr;
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   * @throws CPException thrown on access failure.
   */
  void addPrp_EssIndepLevelArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType) throws CPException
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();

    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue v = pvl[i];
      CpldEssbaseIndepLevel lvl = new CpldEssbaseIndepLevel();

      HashMap<String, PropertyValue> levelAddrVal = (HashMap<String, PropertyValue>) v.getPropertyValue("levelAddr");
      // A level without levelAddr is still added; only its address stays unset.
      if (levelAddrVal != null)
      {
        PropertyValue levelAddrProp = new PropertyValue(new PropertyDescriptor("indepLevelAddress", "\\'system'\\'essmodel'\\'indepLevelAddress'"), levelAddrVal);
        CpldIndepLevelAddress levelAddr = levelAddrPropToCpld(driverInst, levelAddrProp);

        CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.INDEPLEVELADDRESS);
        pv.setIndepLevelAddress(levelAddr);
        lvl.setIndepLevelAddr(levelAddr);
      }
      lvl.setIsContinuous((Boolean) v.getPropertyValue("isContinuous"));
      lvl.setCaptionBinding((String) v.getPropertyValue("captionBinding"));
      lvl.setFromBinding((String) v.getPropertyValue("fromBinding"));
      lvl.setToBinding((String) v.getPropertyValue("toBinding"));

      CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ESSINDEPLEVEL);
      pv.setEssbaseIndepValue(lvl);
      valList.add(pv);
    }
    essObj.addProperty_IndepLevelArray(prpName, valList, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valObj the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_ExportHistoryArray(CpldEssbaseBase essObj, String prpName, Object valObj, CpldModelPropertyBucketType bType)
  {
    PropertyValue pvl[] = (PropertyValue[]) valObj;
    ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();

    CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.EXPORT_HISTORY, bType);

    for (int i = 0; pvl != null && i < pvl.length; i++)
    {
      PropertyValue v = pvl[i];
      String user = v.getPropertyDisplayValue("user");
      // timeStamp, isInSync and returnStatus.success are unboxed, so every history entry must
      // carry them.
      long ts = ((Long) v.getPropertyValue("timeStamp")).longValue();
      String url = v.getPropertyDisplayValue("url");
      String app = v.getPropertyDisplayValue("appName");
      String db = v.getPropertyDisplayValue("dbName");
      String typ = v.getPropertyDisplayValue("type");
      boolean sync = ((Boolean) v.getPropertyValue("isInSync")).booleanValue();
      HashMap<String, PropertyValue> lshm = (HashMap<String, PropertyValue>) v.getPropertyValue("returnStatus");
      // returnStatus arrives as a raw map and is wrapped in a typed PropertyValue so that its
      // fields can be read by name.
      PropertyValue ls = new PropertyValue(new PropertyDescriptor("essExportReturnStatus", "\\'system'\\'essmodel'\\'essExportReturnStatus'"), lshm);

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
    essObj.addProperty_ExportHistoryArray(prpName, valList, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param v a proprety value that may result in a new property.
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssGlobalAttributes(CpldEssbaseBase essObj, String prpName, PropertyValue v, CpldModelPropertyBucketType bType)
  {

    CpldEssbaseGlobalAttr pvg = new CpldEssbaseGlobalAttr();
    pvg.dynamicXXXfixValue = (Integer) v.getPropertyValue("dynamicXXXfixValue");
    pvg.xxxfixSeperator = (String) v.getPropertyValue("xxxfixSeperator");
    pvg.prefixOrSuffix = (Integer) v.getPropertyValue("prefixOrSuffix");

    pvg.attributeCalcDimensionName = (String) v.getPropertyValue("attributeCalcDimensionName");
    pvg.sumMemberName = (String) v.getPropertyValue("sumMemberName");
    pvg.countMemberName = (String) v.getPropertyValue("countMemberName");
    pvg.minMemberName = (String) v.getPropertyValue("minMemberName");
    pvg.maxMemberName = (String) v.getPropertyValue("maxMemberName");
    pvg.averageMemberName = (String) v.getPropertyValue("averageMemberName");
    pvg.trueMemberName = (String) v.getPropertyValue("trueMemberName");
    pvg.falseMemberName = (String) v.getPropertyValue("falseMemberName");
    pvg.dateMemberName = (Integer) v.getPropertyValue("dateMemberName");
    pvg.numericMemberRep = (Integer) v.getPropertyValue("numericMemberRep");
    CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.GLOBAL_ATTR);
    vv.setGlobalAttrValue(pvg);
    essObj.addProperty_GlobalAttr(prpName, vv, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param v a proprety value that may result in a new property.
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */

  void addPrp_EssAttrNumericRange(CpldEssbaseBase essObj, String prpName, PropertyValue v, CpldModelPropertyBucketType bType)
  {

    CpldEssbasePropertyAttrNumericRange pvn = new CpldEssbasePropertyAttrNumericRange();
    pvn.useRanges = (Boolean) v.getPropertyValue("useRanges");
    pvn.removeAllMembers = (Boolean) v.getPropertyValue("removeAllMembers");
    pvn.startValue = (Double) v.getPropertyValue("startValue");
    pvn.incrementValue = (Double) v.getPropertyValue("incrementValue");

    CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ATTR_NUM_RANGE);
    vv.setAttrNumericRangeValue(pvn);
    essObj.addProperty_AttrNumericRange(prpName, vv, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param v a proprety value that may result in a new property.
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssNameTransformation(CpldEssbaseBase essObj, String prpName, PropertyValue v, CpldModelPropertyBucketType bType)
  {

    CpldEssbaseNameTransformation nt = CpldEssbaseNameTransformation.getNameTransformation(prpName, v);

    CpldEssbasePropertyValue ntv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.NAME_XFORM);
    ntv.setNameTransformation(nt);
    essObj.addProperty_NameTransformation(prpName, ntv, bType);
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valueList the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssReplacementRuleArray(CpldEssbaseBase essObj, String prpName, Object valueList, CpldModelPropertyBucketType bType)
  {
    // Unlike the alias array, a null or non-array value adds no property here at all.
    if (valueList instanceof PropertyValue[])
    {
      PropertyValue rules[] = (PropertyValue[]) valueList;
      ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
      CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.REPLACEMENT_RULE_ARRAY, bType);

      for (PropertyValue v : rules)
      {
        CpldEssbaseReplacementRule replRule = new CpldEssbaseReplacementRule();
        replRule.setSearchFor((String) v.getPropertyValue("searchFor"));
        replRule.setReplaceWith((String) v.getPropertyValue("replaceWith"));
        replRule.setCaseSensitive((Boolean) v.getPropertyValue("caseSensitive"));
        replRule.setMatchWholeWord((Boolean) v.getPropertyValue("matchWholeWord"));
        replRule.setReplaceAllOccurrences((Boolean) v.getPropertyValue("replaceAllOccurrences"));

        CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
        vv.setReplacementRule(replRule);

        valList.add(vv);
      }
      essObj.addProperty_ReplacementRuleArray(prpName, valList, bType);
    }
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valueList the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_DTS_Members(CpldEssbaseBase essObj, String prpName, Object valueList, CpldModelPropertyBucketType bType) throws CPException
  {
    // A null or non-array value adds no property. Inside, each member's "aliases" array is
    // iterated directly, so every member must carry one.
    if (valueList instanceof PropertyValue[])
    {
      PropertyValue members[] = (PropertyValue[]) valueList;
      ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
      CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.DTS_MEMBER, bType);

      for (PropertyValue v : members)
      {
        CpldEssbaseDTSMember dtsMember = new CpldEssbaseDTSMember();
        dtsMember.setName(v.getPropertyDisplayValue("name"));
        dtsMember.setGeneration((Integer) v.getPropertyValue("generation"));
        dtsMember.setEnable((Boolean) v.getPropertyValue("enable"));

        PropertyValue aliases[] = (PropertyValue[]) v.getPropertyValue("aliases");
        ArrayList<CpldEssbaseMemberAlias> aliasList = new ArrayList<CpldEssbaseMemberAlias>();
        for (PropertyValue av : aliases)
        {
          CpldEssbaseMemberAlias alias = new CpldEssbaseMemberAlias();
          HashMap<String, PropertyValue> extAddrVal = (HashMap<String, PropertyValue>) av.getPropertyValue("aliasTableExtAddr");
          PropertyValue extAddrProp = new PropertyValue(new PropertyDescriptor("externalAddress", "\\'system'\\'essmodel'\\'externalAddress'"), extAddrVal);
          CpldExternalAddress extAddr = extAddrPropToCpld(driverInst, extAddrProp);
          alias.setAliasTableExtAddr(extAddr);
          HashMap<String, PropertyValue> anvhm = (HashMap<String, PropertyValue>) av.getPropertyValue("aliasName");
          CpldEssbasePropertyValue cepv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ESSSTRING);
          cepv.setEssValue(anvhm);
          alias.setAliasName(cepv);
          HashMap<String, PropertyValue> anthm = (HashMap<String, PropertyValue>) av.getPropertyValue("nameTransform");
          PropertyValue tempPv = new PropertyValue(new PropertyDescriptor("essNameTransform", "\\'system'\\'essmodel'\\'essNameTransform'"), anthm);
          CpldEssbaseNameTransformation cent = CpldEssbaseNameTransformation.getNameTransformation("nameTransform", tempPv);
          alias.setNameTransform(cent);

          aliasList.add(alias);
        }

        dtsMember.setAliases(aliasList);

        CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
        vv.setDTSMember(dtsMember);

        valList.add(vv);
      }
      essObj.addProperty_DTSMemberArray(prpName, valList, bType);
    }
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valueList the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssMemberAliasArray(CpldEssbaseBase essObj, String prpName, Object valueList, CpldModelPropertyBucketType bType) throws CPException
  {
    // A null value still registers an empty alias list. Any other type that is not a PropertyValue
    // array adds nothing.
    if (valueList instanceof PropertyValue[])
    {
      PropertyValue members[] = (PropertyValue[]) valueList;
      ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
      CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSMEMBERALIAS, bType);

      for (PropertyValue v : members)
      {
        CpldEssbaseMemberAlias memberAlias = new CpldEssbaseMemberAlias();

        HashMap<String, PropertyValue> extAddrVal = (HashMap<String, PropertyValue>) v.getPropertyValue("aliasTableExtAddr");
        PropertyValue extAddrProp = new PropertyValue(new PropertyDescriptor("externalAddress", "\\'system'\\'essmodel'\\'externalAddress'"), extAddrVal);
        CpldExternalAddress extAddr = extAddrPropToCpld(driverInst, extAddrProp);
        memberAlias.setAliasTableExtAddr(extAddr);
        HashMap<String, PropertyValue> anvhm = (HashMap<String, PropertyValue>) v.getPropertyValue("aliasName");
        CpldEssbasePropertyValue cepv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ESSSTRING);
        cepv.setEssValue(anvhm);
        memberAlias.setAliasName(cepv);
        HashMap<String, PropertyValue> anthm = (HashMap<String, PropertyValue>) v.getPropertyValue("nameTransform");
        PropertyValue tempPv = new PropertyValue(new PropertyDescriptor("essNameTransform", "\\'system'\\'essmodel'\\'essNameTransform'"), anthm);
        CpldEssbaseNameTransformation cent = CpldEssbaseNameTransformation.getNameTransformation("nameTransform", tempPv);
        memberAlias.setNameTransform(cent);

        CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
        vv.setEssMemberAlias(memberAlias);
        valList.add(vv);
      }
      essObj.addProperty_EssMemberAliasArray(prpName, valList, bType);
    }
    else if (valueList == null)
    {
      ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
      essObj.addProperty_EssMemberAliasArray(prpName, valList, bType);
    }
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param valueList the structure that holds the property's value
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   */
  void addPrp_EssNamedLayerArray(CpldEssbaseBase essObj, String prpName, Object valueList, CpldModelPropertyBucketType bType)
  {
    // A null or non-array value adds no property.
    if (valueList instanceof PropertyValue[])
    {
      PropertyValue namedLayers[] = (PropertyValue[]) valueList;
      ArrayList<CpldEssbasePropertyValue> valList = new ArrayList<CpldEssbasePropertyValue>();
      CpldEssbaseProperty prp = new CpldEssbaseProperty(prpName, CpldEssbasePropertyType.ESSNAMEDLAYER_ARRAY, bType);

      for (PropertyValue v : namedLayers)
      {
        CpldEssbaseNamedLayer essNamedLayer = new CpldEssbaseNamedLayer();

        essNamedLayer.setLayerNumber((Integer) v.getPropertyValue("layerNumber"));
        essNamedLayer.setLayerName((String) v.getPropertyValue("layerName"));
        essNamedLayer.setLayerUnique((Integer) v.getPropertyValue("layerUnique"));
        CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(prp.getType());
        vv.setNamedLayer(essNamedLayer);
        valList.add(vv);
      }
      essObj.addProperty_NamedLayerArray(prpName, valList, bType);
    }
  }

  /**
   * @param essObj the BaseObject that holds this property
   * @param prpName the name of the new property
   * @param v a proprety value that may result in a new property.
   * @param bType the bucket type ala.
   *          CpldModelPropertyBucketType.SETTINGS|STRUCTURE|..
   * @throws CPException thrown on access failure.
   */
  void addPrp_EssMemberSmartList(CpldEssbaseBase essObj, String prpName, PropertyValue v, CpldModelPropertyBucketType bType) throws CPException
  {
    CpldEssMemberSmartList pvn = new CpldEssMemberSmartList();
    HashMap<String, PropertyValue> extAddrVal = (HashMap<String, PropertyValue>) v.getPropertyValue("smartListExtAddr");
    // Without smartListExtAddr the smart list is stored with no external address set.
    if (extAddrVal != null)
    {
      PropertyValue extAddrProp = new PropertyValue(new PropertyDescriptor("externalAddress", "\\'system'\\'essmodel'\\'externalAddress'"), extAddrVal);
      CpldExternalAddress extAddr = extAddrPropToCpld(driverInst, extAddrProp);

      CpldEssbasePropertyValue pv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.EXTERNALADDRESS);
      pv.setExternalAddress(extAddr);

      pvn.setSmartListExtAddr(extAddr);
    }
    // Both name and ctx are passed to setStoreId; when both are present, ctx is applied last.
    String nameStr = (String) v.getPropertyValue("name");
    if (nameStr != null)
    {
      pvn.setStoreId(nameStr);
    }
    String ctxStr = (String) v.getPropertyValue("ctx");
    if (ctxStr != null)
    {
      pvn.setStoreId(ctxStr);
    }

    CpldEssbasePropertyValue vv = new CpldEssbasePropertyValue(CpldEssbasePropertyType.ESSMEMBERSMARTLIST);
    vv.setEssMemberSmartList(pvn);
    essObj.addProperty_EssMemberSmartList(prpName, vv, bType);
  }

  /*
   * ________________________________________________________
   * Essbase Model Access
   */

  /**
   * @return the model location that is wrapped by this object.
   */
  public CpldModelLocation getModelLocation()
  {
    return modelLoc;
  }

  /*
   * ________________________________________________________
   * CpldBaseComponent abstract methods implementation, begin.
   */

  @Override
  public String getIdAsCplString() throws CPException
  {
    return modelLoc.toCplString();
  }

  @Override
  public CpldModelComponentId getId() throws CPException
  {
    // A new id object is built from the model location on every call.
    return new CpldModelCubeId(modelLoc);
  }

  /**
   * Save the list of dirty properties back to the backing store. This method is
   * used on the model object and overrides the default method for all other
   * classes. In particular this method provides a secondary procedure to
   * execute in case a complex modification was recorded earlier.
   * 
   * @throws CPException on access errors.
   */
  @Override
  public void saveProperties() throws CPException
  {
    String riderSuffix = null;
    // Only the last recognised kind sets riderSuffix, so at most one rider statement is appended
    // per save. Every kind other than ALIASTABLES trips the assertion.
    Iterator<CpldModelComplexNotifyKind> compIter = complexModList.iterator();
    while (compIter.hasNext())
    {
      CpldModelComplexNotifyKind currComp = compIter.next();
      switch (currComp)
      {
        case ALIASTABLES:
          riderSuffix = "call 'essutil'::'AliasTableSync'($workModel);";
          break;
        default:
          assert (false);
          break;
      }
    }
    // Clear the complex modification list
    complexModList = new ArrayList<CpldModelComplexNotifyKind>();
    // Do the saving
    CpldEssbaseModel mod = this;
    String compType = "cube";
    String procStr = "\'esscube\'::\'SetCubeProperty_";
    String compCmd = "essmodel::\'GetCube\'($workModel);";
    // Cube properties are written through the esscube setter procedures against the cube read by
    // compCmd; riderSuffix is null when nothing complex was recorded.
    saveProperties(mod, compType, procStr, compCmd, riderSuffix);
  }

  @Override
  public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException
  {
    // The arguments are ignored: the model's name is always its location name.
    return modelLoc.getName();
  }

  /*
   * ________________________________________________________
   * CpldBaseComponent abstract methods implementation, end.
   */

  /**
   * Do a quick lookup and find the associated dataset id.
   * 
   * @return the Id of the dataset that the modl resides in if it can be found in
   *         the properties.
   */
  public String getFactsSourceId()
  {
    CpldEssbaseProperty p = getPropertyByName("factsSourceId");
    if (p != null)
    {
      // Returns null when the model carries no factsSourceId property.
      return p.getValue().getStringValue();
    }
    else
    {
      return null;
    }
  }

  /**
   * Shallow dump of content for DEBUG
   */
  public void print()
  {
    System.out.println("CpldEssbaseModel->\t" + "Name:" + getName());
    printProperties();

  }

  /**
   * Give the complete export history from the property by name "exportHistory" in
   * the model.
   * 
   * @return the history list
   */
  public ArrayList<CpldEssbasePVHistory> getExportHistory()
  {
    ArrayList<CpldEssbasePVHistory> pvhl = new ArrayList<CpldEssbasePVHistory>();
    CpldEssbaseProperty expHist = getPropertyByName("exportHistory");

    // Returns an empty list rather than null when the model has no history.
    if (expHist != null)
    {
      ArrayList<CpldEssbasePropertyValue> valList = expHist.getValueList();
      for (int i = 0; valList != null && i < valList.size(); i++)
      {
        CpldEssbasePropertyValue currVal = valList.get(i);
        CpldEssbasePVHistory currHist = currVal.getHistoryValue();
        pvhl.add(currHist);
      }
    }
    return pvhl;
  }

  /**
   * Does this cube report itself as being Xolap?
   * 
   * @return retrieves the isXolap property value
   */
  public boolean isXolap()
  {
    return isPropertyTrue("isXolap");
  }

  /**
   * Does this cube report itself as being Aso?
   * 
   * @return retrieves the isAso property value
   */
  public boolean isAso()
  {
    return isPropertyTrue("isAso");
  }

  /**
   * Does this cube report itself as being non-unique in member names?
   * 
   * @return retrieves the isNonUnique property value
   */
  public boolean isNonUnique()
  {
    return isPropertyTrue("isNonUnique");
  }

  /**
   * Validate this model for XOLAP.
   * 
   * @return CpldEssbaseXolapValidationRecord a validation record with reason and
   *         success code.
   */
  public CpldEssbaseXolapValidationRecord validateModel4Xolap() throws CPException
  {
    return CubeOperations.validateModel4Xolap(this);
  }

  /**
   * Primary operation to modify a model and then ask for a secondary operation
   * like updating the alias tables in a secondary save property run
   * 
   * @param modType the modification notify type requested at a later stage
   */
  public void complexModifyNotification(CpldModelComplexNotifyKind modType)
  {
    // Duplicates are ignored, so repeated notifications of one kind cause a single rider.
    if (!complexModList.contains(modType))
    {
      complexModList.add(modType);
    }
  }

  /**
   * This function provides access to make Essbase DataExport cubes out of sync
   * 
   * @param essbaseUrl the URL to the essserver (essbaseurl.essbaseAppl.essbaseDb)
   * @param appName the Essbase application name
   * @param dbName the database name
   * @return cube.isInSync on success, cpld exception on error
   */
  public boolean unsetInSyncCube(String essbaseUrl, String appName, String dbName) throws CPException
  {
    // The command binds the model location, then asks essutil to clear the in-sync flag for the
    // given server, application and database. The three strings are placed in quotes, each double
    // quote in them doubled.
    String modLocStr = modelLoc.toCplString();

    StringBuilder cplCmdBldr = new StringBuilder();
    cplCmdBldr.append("$modLoc = " + modLocStr + ";");
    cplCmdBldr.append("send 'essutil'::'findAndUnSetInSyncUsingModelLocation'(");
    cplCmdBldr.append("\"" + CplUtil.cplInstrument(essbaseUrl) + "\", ");
    cplCmdBldr.append("\"" + CplUtil.cplInstrument(appName) + "\", ");
    cplCmdBldr.append("\"" + CplUtil.cplInstrument(dbName) + "\", ");
    cplCmdBldr.append("$modLoc);");
    String cplCmd = cplCmdBldr.toString();
    
    // The boolean result of the expression is unboxed, so it must not be null.
    Boolean resultBool = CplNativeInterface.executeBooleanExpression(driverInst, cplCmd);
    return resultBool.booleanValue();
  }
}
