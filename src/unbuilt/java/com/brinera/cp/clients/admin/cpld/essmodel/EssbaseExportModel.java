/*
 * Loads a model description by running a command expression through the native interface, then
 * answers questions about the model's component tree: cube, dimensions, hierarchies, chains,
 * levels and members. Each constructor splits the command's result tuple into two parts. The
 * "model" part becomes the root properties. The "clientInfo" part is indexed by component type and
 * position in a ClientPropertiesMap. Callers walk the tree top-down with the count, structure and
 * settings methods, passing each structure holder into the next call. The client-props methods
 * combine ids read from a structure with the indexed client info into fresh PropertiesHolder maps,
 * and nothing in the class changes the loaded data after construction.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComponentType;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public
class EssbaseExportModel
{
  //
  // This property is the root properties of the data
  // contained in the class. It is a wrapper for the rest
  // of the data.
  //
  PropertyValue properties;
  /**
   * Client info indexed by component type and position; filled once by the constructor and read by
   * every client-props method through fetchValue.
   */
  ClientPropertiesMap   clientProperties = new ClientPropertiesMap();
  /**
   * Environment the model was loaded with, stored as the last step of each constructor.
   */
  CpEnv env;

  //
  // First the properties that reference property values of this
  // class.
  // ===========================================================
  //
  private static String cubeStructureProp = "cubeStructureValue";
  private static String cubeSettingsProp  = "cubeSettingValue";
  /**
   * Key of the location tuple, read by both getModelLocation and getCubeClientProps.
   */
  private static String modelLocationProp = "loc";
  //
  // ===========================================================
  //
  // The following strings are the names of the tuple elements
  // each assoc with an interesting field of the component
  // description.
  //
  private static String settingsProp         = "settings";
  /**
   * Keys of the child lists inside a structure tuple; each list holds address tuples, not the
   * child structures, and getStructure resolves them.
   */
  private static String dimensionsProp        = "dimensions";
  private static String hierarchiesProp = "hierarchies";
  private static String chainsProp            = "chains";
  private static String levelsProp          = "levels";
  private static String membersProp       = "members";

  // The following arrays hold the extracted information
  // for each type of component. For example the dimensionStructureArrayProp
  // array will have an entry for each dimension.
  private static String dimensionStructureArrayProp = "dimensionStructureArray";
  /**
   * Flat per-type arrays in the root properties; getStructure, getSettings and
   * getStructureFromAddr index them at an address's pos minus one.
   */
  private static String dimensionSettingsArrayProp = "dimensionSettingsArray";
  private static String hierarchyStructureArrayProp = "hierarchyStructureArray";
  private static String hierarchySettingsArrayProp = "hierarchySettingsArray";
  private static String chainStructureArrayProp = "chainStructureArray";
  private static String chainSettingsArrayProp = "chainSettingsArray";
  private static String levelStructureArrayProp = "levelStructureArray";
  private static String levelSettingsArrayProp = "levelSettingsArray";
  private static String memberStructureArrayProp = "memberStructureArray";
  private static String memberSettingsArrayProp = "memberSettingsArray";
  //
  //
  // The property names for a structure address self reference.
  // Used while traversing the tree of model components.
  private static String selfProp = "self";
  /**
   * The two entries of the command's result tuple: "model" becomes the root properties and
   * "clientInfo" feeds clientProperties.
   */
  private static String modelProp = "model";
  private static String cliInfoProp = "clientInfo";

  //
  // Get model
  //
  @Deprecated
  public EssbaseExportModel(CpEnv cpEnv, String name) throws CPException
  {
    // The assert only runs with assertions enabled; otherwise a null name reaches the command
    // template.
    assert (name != null);

    // Two statements run in one expression: the first builds a location from the name into $loc,
    // the second sends the client form of the model at that location; the name is supplied for the
    // %s placeholder through the argument array.
    String cplCommand = "$loc = 'essmodel'::'CreateModelLocationFromName_Deprecated'(\"%s\");";
    cplCommand += "send 'essmodel'::'GetModelFromLocationForClient'($loc);";

    PropertyValue tempTuple = CplNativeInterface.executeTupleExpression(cpEnv,
                                                                        cplCommand,
                                                                        new Object[] { name } );
    //
    // Next extract the list of sub tuples. These will
    // contain information about the objects the model
    // contains.
    //
    HashMap<String, PropertyValue> modelHash = (HashMap<String, PropertyValue>) tempTuple.getPropertyValue(modelProp);
    // The cast assumes the "model" entry holds a String-keyed map of property values; the wrapped
    // map becomes the root for every later lookup.
    PropertiesHolder modelHolder = new PropertiesHolder(modelHash);
    this.properties = modelHolder;

    HashMap<String, PropertyValue> cliInfoHash = (HashMap<String, PropertyValue>) tempTuple.getPropertyValue(cliInfoProp);
    PropertiesHolder cliInfoHolder = new PropertiesHolder(cliInfoHash);
    // Because a new holder is always passed, initialize never takes its null early return here, so
    // the client map is built on every construction.
    clientProperties.initialize(cliInfoHolder);
    this.env = cpEnv;
  }

  //
  // Get model
  //
  public EssbaseExportModel(CpEnv cpEnv, String name, String dsId) throws CPException
  {
    assert (name != null);
    assert (dsId != null);

    // Unlike name, dsId is not wrapped in quotes in the template, so it must be text the command
    // accepts as a bare second argument.
    String cplCommand = "$loc = 'essmodel'::'CreateModelLocationFromId'(\"%s\", %s);";
    cplCommand += "send 'essmodel'::'GetModelFromLocationForClient'($loc);";

    // Both values fill the two %s placeholders in order, name first and dsId second.
    PropertyValue tempTuple = CplNativeInterface.executeTupleExpression(cpEnv,
                                                                        cplCommand,
                                                                        new Object[] { name, dsId } );
    //
    // Next extract the list of sub tuples. These will
    // contain information about the objects the model
    // contains.
    //
    HashMap<String, PropertyValue> modelHash = (HashMap<String,PropertyValue> )tempTuple.getPropertyValue(modelProp);
    // Same split as the other constructors: the "model" map becomes the root properties and the
    // "clientInfo" map is indexed next.
    PropertiesHolder modelHolder = new PropertiesHolder(modelHash);
    this.properties = modelHolder;

    HashMap<String, PropertyValue> cliInfoHash = (HashMap<String,PropertyValue> )tempTuple.getPropertyValue(cliInfoProp);
    PropertiesHolder cliInfoHolder = new PropertiesHolder(cliInfoHash);
    clientProperties.initialize(cliInfoHolder);
    this.env = cpEnv;
  }


  //
  // Get model
  //
  public EssbaseExportModel(CpEnv cpEnv, CpldModelLocation modLoc) throws CPException
  {
    // The location's command text is spliced directly into the expression, so no placeholder
    // arguments are needed and the two-argument form of executeTupleExpression is used.
    String cplCommand = "$loc = " + modLoc.toCplString() + ";";
    cplCommand += "send 'essmodel'::'GetModelFromLocationForClient'($loc);";

    PropertyValue tempTuple = CplNativeInterface.executeTupleExpression(cpEnv, cplCommand);
    //
    // Next extract the list of sub tuples. These will
    // contain information about the objects the model
    // contains.
    //
    HashMap<String, PropertyValue> modelHash = (HashMap<String,PropertyValue> )tempTuple.getPropertyValue(modelProp);
    // The result tuple has the same shape as in the name-based constructors, so the same split
    // follows.
    PropertiesHolder modelHolder = new PropertiesHolder(modelHash);
    this.properties = modelHolder;

    HashMap<String, PropertyValue> cliInfoHash = (HashMap<String,PropertyValue> )tempTuple.getPropertyValue(cliInfoProp);
    PropertiesHolder cliInfoHolder = new PropertiesHolder(cliInfoHash);
    clientProperties.initialize(cliInfoHolder);
    this.env = cpEnv;
  }

  PropertiesHolder getCubeStructure()
  {
    // The cube structure tuple is the starting point of a walk: getDimensionCount and
    // getDimensionStructure take it as their parent.
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) this.properties.getPropertyValue(cubeStructureProp);
    return new PropertiesHolder(props);
  }

  PropertiesHolder getCubeSettings()
  {
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) this.properties.getPropertyValue(cubeSettingsProp);
    return new PropertiesHolder(props);
  }

  PropertiesHolder getCubeClientProps()
  {
    // Builds a new map, so callers get a fresh holder on each call and changes to it do not touch
    // the model.
    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();

    //
    // Extract the embedded location retrieval properties.
    //
    HashMap<String, PropertyValue> locProps = (HashMap<String, PropertyValue>) this.properties.getPropertyValue(modelLocationProp);
    PropertiesHolder locHolder = new PropertiesHolder(locProps);

    //
    // Next the name of the cube
    //
    Object nameObj = locHolder.getPropertyValue("modelName");

    Object idObj = locHolder.getPropertyValue("dataSetID");

    // Extract out the ID
    String idName = "datasetId";
    // The location's "dataSetID" is republished under "datasetId" with the ID unit; the value
    // object is passed through unchanged.
    PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
    PropertyValue idProp = new PropertyValue(idDesc, idObj);
    tempProps.put(idName, idProp);

    String strName = "cube";
    // The model name is republished under "cube" with the STRING unit.
    PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
    PropertyValue nameProp = new PropertyValue(nameDesc, nameObj);
    tempProps.put(strName, nameProp);

    // Order: isAnyCompFlatFile, isAcctsFromText, isAnyCalendarHier, isAnyUserTable


    CpldStructureAddress structAddr = new CpldStructureAddress(0,0);

    // The cube entry was stored under type CUBE and key 0 by initialize, so this lookup finds it
    // only if this address reports that type and position 0.
    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    // Without cube client info the result holds only the two location entries, "datasetId" and
    // "cube".
    if (cliInfoTuple != null)
    {
      // Each client flag is copied under its own name with the BOOLEAN unit; the lookup assumes
      // the info tuple carries all four flags once it exists.
      PropertyValue isAnyFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isAnyCompFlatFile");
      Boolean isAnyFlatFile = (Boolean) isAnyFlatFileVal.getPropertyValue();
      String ffName = "isAnyCompFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isAnyFlatFile);
      tempProps.put(ffName, ffProp);

      PropertyValue isAcctsFromTextVal = (PropertyValue) cliInfoTuple.getPropertyValue("isAcctsFromText");
      Boolean isAcctsFromText = (Boolean) isAcctsFromTextVal.getPropertyValue();
      String atName = "isAcctsFromText";
      PropertyDescriptor atDesc = new PropertyDescriptor(atName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue atProp = new PropertyValue(atDesc, isAcctsFromText);
      tempProps.put(atName, atProp);

      PropertyValue isAnyCalendarHierVal = (PropertyValue) cliInfoTuple.getPropertyValue("isAnyCalendarHier");
      Boolean isAnyCalendarHier = (Boolean) isAnyCalendarHierVal.getPropertyValue();
      String chName = "isAnyCalendarHier";
      PropertyDescriptor chDesc = new PropertyDescriptor(chName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue chProp = new PropertyValue(chDesc, isAnyCalendarHier);
      tempProps.put(chName, chProp);

      PropertyValue isAnyUserTableVal = (PropertyValue) cliInfoTuple.getPropertyValue("isAnyUserTable");
      Boolean isAnyUserTable = (Boolean) isAnyUserTableVal.getPropertyValue();
      String utName = "isAnyUserTable";
      PropertyDescriptor utDesc = new PropertyDescriptor(utName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue utProp = new PropertyValue(utDesc, isAnyUserTable);
      tempProps.put(utName, utProp);
    }

    return new PropertiesHolder(tempProps);
  }

  CpldModelLocation getModelLocation()
  {
    // A new location object is built from the "loc" tuple on each call; nothing is cached.
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) this.properties.getPropertyValue(modelLocationProp);
    return new CpldModelLocation(new PropertiesHolder(props));
  }

  String getModelName()
  {
    // Rebuilds the location each time, so repeated calls reparse the same tuple.
    CpldModelLocation cubeLoc = getModelLocation();
    return cubeLoc.getName();
  }

  int getDimensionCount(PropertiesHolder cubeStructure)
  {
    // Number of address entries in the cube's "dimensions" list; valid indices for
    // getDimensionStructure are 0 to this value minus one.
    PropertyValue[] props = (PropertyValue[]) cubeStructure.getPropertyValue(dimensionsProp);
    return props.length;
  }

  PropertiesHolder getDimensionStructure(PropertiesHolder cubeStructure, int index)
  {
    // Resolves the index-th entry of the cube's "dimensions" list into the flat dimension
    // structure array.
    return getStructure(cubeStructure, dimensionsProp, index);
  }

  /**
   * Two-step lookup: the parent's list entry at index is an address tuple, whose type picks one of
   * the flat structure arrays and whose 1-based pos picks the element. For example, index 0
   * holding an address of type LEVEL and pos 3 returns element 2 of levelStructureArray. Any type
   * other than the five listed, such as CUBE, yields null.
   */
  private PropertiesHolder getStructure(PropertiesHolder parentStructure, String typeStr, int index)
  {
    PropertyValue[] propList = (PropertyValue[]) parentStructure.getPropertyValue(typeStr);
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) propList[index].getPropertyValue();
    CpldStructureAddress structAddr = new CpldStructureAddress(new PropertiesHolder(props));
    CpldModelComponentType type = structAddr.getType();
    int pos = structAddr.getPos();
    // Positions in addresses start at 1 while Java arrays start at 0, so pos 1 maps to element 0.
    pos--;
    PropertyValue[] structList = null;
    // The address's own type decides the array, not typeStr, so a list entry of a different type
    // resolves into that type's array.
    switch (type)
    {
      case DIMENSION:
        structList = (PropertyValue[]) this.properties.getPropertyValue(dimensionStructureArrayProp);
        break;
      case HIERARCHY:
        structList = (PropertyValue[]) this.properties.getPropertyValue(hierarchyStructureArrayProp);
        break;
      case CHAIN:
        structList = (PropertyValue[]) this.properties.getPropertyValue(chainStructureArrayProp);
        break;
      case LEVEL:
        structList = (PropertyValue[]) this.properties.getPropertyValue(levelStructureArrayProp);
        break;
      case MEMBER:
        structList = (PropertyValue[]) this.properties.getPropertyValue(memberStructureArrayProp);
        break;
      default:
        structList = null;
        break;
    }

    // Reached only for the five component types; structList can also be null if the root
    // properties lack that array.
    if (structList != null)
    {
      HashMap<String, PropertyValue> structProps = (HashMap<String, PropertyValue>) structList[pos].getPropertyValue();
      return new PropertiesHolder(structProps);
    }
    return null;
  }

  /**
   * Same resolution as getStructure, but the address comes from the structure's "settings" entry
   * and selects one of the five flat settings arrays; for example, settings pos 1 of type MEMBER
   * returns element 0 of memberSettingsArray.
   */
  private PropertiesHolder getSettings(PropertiesHolder compStructure) throws CPException
  {
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) compStructure.getPropertyValue(settingsProp);
    CpldSettingsAddress settAddr = new CpldSettingsAddress(new PropertiesHolder(props));
    CpldModelComponentType type = settAddr.getType();
    int pos = settAddr.getPos();
    PropertyValue[] settList = null;
    // Settings positions are 1-based like structure positions, so the same decrement applies.
    pos--;

    switch (type)
    {
      case DIMENSION:
        settList = (PropertyValue[]) this.properties.getPropertyValue(dimensionSettingsArrayProp);
        break;
      case HIERARCHY:
        settList = (PropertyValue[]) this.properties.getPropertyValue(hierarchySettingsArrayProp);
        break;
      case CHAIN:
        settList = (PropertyValue[]) this.properties.getPropertyValue(chainSettingsArrayProp);
        break;
      case LEVEL:
        settList = (PropertyValue[]) this.properties.getPropertyValue(levelSettingsArrayProp);
        break;
      case MEMBER:
        settList = (PropertyValue[]) this.properties.getPropertyValue(memberSettingsArrayProp);
        break;
      default:
        settList = null;
        break;
    }

    // Null is returned for any type outside the five component types.
    if (settList != null)
    {
      HashMap<String, PropertyValue> settProps = (HashMap<String, PropertyValue>) settList[pos].getPropertyValue();
      return new PropertiesHolder(settProps);

    }
    return null;
  }

  /**
   * Resolves an already-built address into its structure using the same type switch and 1-based
   * pos as getStructure; getMemberAddrProps uses it for parent and earliest member addresses.
   */
  private PropertiesHolder getStructureFromAddr(CpldStructureAddress structAddr)  throws CPException
  {
      CpldModelComponentType type = structAddr.getType();
      int pos = structAddr.getPos();
      PropertyValue[] structList = null;
      // Converts the 1-based position to an array index, so pos 4 reads element 3.
      pos--;
      switch (type)
      {
          case DIMENSION:
              structList = (PropertyValue[]) this.properties.getPropertyValue(dimensionStructureArrayProp);
              break;
          case HIERARCHY:
              structList = (PropertyValue[]) this.properties.getPropertyValue(hierarchyStructureArrayProp);
              break;
          case CHAIN:
              structList = (PropertyValue[]) this.properties.getPropertyValue(chainStructureArrayProp);
              break;
          case LEVEL:
              structList = (PropertyValue[]) this.properties.getPropertyValue(levelStructureArrayProp);
              break;
          case MEMBER:
              structList = (PropertyValue[]) this.properties.getPropertyValue(memberStructureArrayProp);
              break;
          default:
              structList = null;
              break;
      }

      // Returns null for unlisted types, which getMemberId then turns into a null id.
      if (structList != null)
      {
          HashMap<String, PropertyValue> structProps = (HashMap<String, PropertyValue>) structList[pos].getPropertyValue();
          return new PropertiesHolder(structProps);

      }
      return null;
  }

  PropertiesHolder getDimensionSettings(PropertiesHolder dimensionStructure) throws CPException
  {
    // Delegates to getSettings, which follows the dimension structure's "settings" address.
    return getSettings(dimensionStructure);
  }

  /**
   * Builds the client view of a dimension: its id under "componentId", plus its name under
   * "dimension" and its flat-file flag when client info exists for its address.
   */
  PropertiesHolder getDimClientProps(PropertiesHolder pStruct)
  {
    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();

    //
    // Get the dimension object id first
    //
    Object idObj = pStruct.getPropertyValue("backingHier");
    // The id is read from the structure's "backingHier" entry and published with the ID unit.
    String idName = "componentId";
    PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
    PropertyValue idProp = new PropertyValue(idDesc, idObj);
    tempProps.put(idName, idProp);

    // The structure's own "self" address is the key into the client info, matching how
    // infoSetToHash keyed entries by their "addr" position.
    CpldStructureAddress structAddr = getStructAddr(pStruct);

    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    // When no client info matches, only "componentId" is returned.
    if (cliInfoTuple != null)
    {
      PropertyValue nameVal = (PropertyValue) cliInfoTuple.getPropertyValue("name");
      String name = (String) nameVal.getPropertyValue();
      String strName = "dimension";
      PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
      PropertyValue nameProp = new PropertyValue(nameDesc, name);
      tempProps.put(strName, nameProp);

      PropertyValue isFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isFlatFile");
      Boolean isFlatFile = (Boolean) isFlatFileVal.getPropertyValue();
      String ffName = "isFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isFlatFile);
      tempProps.put(ffName, ffProp);

    }

    return new PropertiesHolder(tempProps);
  }

  //
  // This returns the address of a structure component. Each
  // structure component (dimension, hier, chain, level, member)
  // has an embedded 'self' property holding its address tuple.
  // This routine extracts the 'self' value from the structure
  // tuple and builds the address from it.
  //
  private CpldStructureAddress getStructAddr(PropertiesHolder compStructure)
  {
    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) compStructure.getPropertyValue(selfProp);
    CpldStructureAddress structAddr = new CpldStructureAddress(new PropertiesHolder(props));
    return structAddr;
  }

  CpldStructureAddress getDimensionAddr(PropertiesHolder dimensionStructure) throws CPException
  {
    // The address comes from the structure's "self" entry, as for every other component type.
    return getStructAddr(dimensionStructure);
  }

  int getHierarchyCount(PropertiesHolder dimensionStructure)
  {
    // Number of address entries in the dimension's "hierarchies" list.
    PropertyValue[] props = (PropertyValue[]) dimensionStructure.getPropertyValue(hierarchiesProp);
    return props.length;
  }

  PropertiesHolder getHierarchyStructure(PropertiesHolder dimensionStructure, int index)
  {
    // Resolves the index-th "hierarchies" entry of a dimension into the flat hierarchy structure
    // array.
    return getStructure(dimensionStructure, hierarchiesProp, index);
  }

  PropertiesHolder getHierarchySettings(PropertiesHolder hierarchyStructure) throws CPException
  {
    return getSettings(hierarchyStructure);
  }


  /**
   * Builds the client view of a hierarchy: "hierarchyId" from "backingHier", and, when client info
   * exists, the name under "hierarchy" plus the isFlatFile and isCalendar flags.
   */
  PropertiesHolder getHierClientProps(PropertiesHolder pStruct)
  {

    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();


    // Hier id
    Object idObj = pStruct.getPropertyValue("backingHier");
    String idName = "hierarchyId";
    PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
    PropertyValue idProp = new PropertyValue(idDesc, idObj);
    tempProps.put(idName, idProp);

    //
    // Deduce the structure address from the hier tuple. Use
    // this address to fetch the hier client info.
    //
    CpldStructureAddress structAddr = getStructAddr(pStruct);

    // A null result leaves only "hierarchyId" in the returned map.
    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    if (cliInfoTuple != null)
    {
      PropertyValue nameVal = (PropertyValue) cliInfoTuple.getPropertyValue("name");
      String name = (String) nameVal.getPropertyValue();
      String strName = "hierarchy";
      PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
      PropertyValue nameProp = new PropertyValue(nameDesc, name);
      tempProps.put(strName, nameProp);

      PropertyValue isFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isFlatFile");
      Boolean isFlatFile = (Boolean) isFlatFileVal.getPropertyValue();
      String ffName = "isFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isFlatFile);
      tempProps.put(ffName, ffProp);

      // The calendar flag is published only for hierarchies; the cube publishes the related
      // isAnyCalendarHier flag.
      PropertyValue isCalendarVal = (PropertyValue) cliInfoTuple.getPropertyValue("isCalendar");
      Boolean isCalendar = (Boolean) isCalendarVal.getPropertyValue();
      String chName = "isCalendar";
      PropertyDescriptor chDesc = new PropertyDescriptor(chName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue chProp = new PropertyValue(chDesc, isCalendar);
      tempProps.put(chName, chProp);

    }


    return new PropertiesHolder(tempProps);
  }

  CpldStructureAddress getHierarchyAddr(PropertiesHolder hierarchyStructure) throws CPException
  {
    return getStructAddr(hierarchyStructure);
  }

  int getChainCount(PropertiesHolder hierarchyStructure)
  {
    // Number of address entries in the hierarchy's "chains" list.
    PropertyValue[] props = (PropertyValue[]) hierarchyStructure.getPropertyValue(chainsProp);
    return props.length;
  }

  PropertiesHolder getChainStructure(PropertiesHolder hierarchyStructure, int index)
  {
    // Resolves the index-th "chains" entry of a hierarchy into the flat chain structure array.
    return getStructure(hierarchyStructure, chainsProp, index);
  }

  PropertiesHolder getChainSettings(PropertiesHolder chainStructure) throws CPException
  {
    return getSettings(chainStructure);
  }

  /**
   * Unlike the other component types, a chain publishes no id, so with no client info the result
   * is an empty holder.
   */
  PropertiesHolder getChainClientProps(PropertiesHolder pStruct)
  {
    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();

    CpldStructureAddress structAddr = getStructAddr(pStruct);

    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    if (cliInfoTuple != null)
    {
      // The chain name is published under "chain" and its flat-file flag under "isFlatFile".
      PropertyValue nameVal = (PropertyValue) cliInfoTuple.getPropertyValue("name");
      String name = (String) nameVal.getPropertyValue();
      String strName = "chain";
      PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
      PropertyValue nameProp = new PropertyValue(nameDesc, name);
      tempProps.put(strName, nameProp);

      PropertyValue isFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isFlatFile");
      Boolean isFlatFile = (Boolean) isFlatFileVal.getPropertyValue();
      String ffName = "isFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isFlatFile);
      tempProps.put(ffName, ffProp);

    }


    return new PropertiesHolder(tempProps);
  }



  CpldStructureAddress getChainAddr(PropertiesHolder chainStructure) throws CPException
  {
    return getStructAddr(chainStructure);
  }


  int getLevelCount(PropertiesHolder chainStructure)
  {
    // Number of address entries in the chain's "levels" list.
    PropertyValue[] props = (PropertyValue[]) chainStructure.getPropertyValue(levelsProp);
    return props.length;
  }

  PropertiesHolder getLevelStructure(PropertiesHolder chainStructure, int index)
  {
    // Resolves the index-th "levels" entry of a chain into the flat level structure array.
    return getStructure(chainStructure, levelsProp, index);
  }

  PropertiesHolder getLevelSettings(PropertiesHolder levelStructure) throws CPException
  {
    return getSettings(levelStructure);
  }


  /**
   * Builds the client view of a level: "classId" from "backingClass", and, when client info
   * exists, the name under "level" plus the isFlatFile, isUserTable and isHandTyped flags.
   */
  PropertiesHolder getLevelClientProps(PropertiesHolder pStruct)
  {

    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();


    // Class id
    Object idObj = pStruct.getPropertyValue("backingClass");
    String idName = "classId";
    PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
    PropertyValue idProp = new PropertyValue(idDesc, idObj);
    tempProps.put(idName, idProp);


    //
    // Deduce the structure address from the level tuple. Use
    // this address to fetch the level client info.
    //
    CpldStructureAddress structAddr = getStructAddr(pStruct);

    // Missing client info leaves only "classId" in the result.
    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    if (cliInfoTuple != null)
    {
      PropertyValue nameVal = (PropertyValue) cliInfoTuple.getPropertyValue("name");
      String name = (String) nameVal.getPropertyValue();
      String strName = "level";
      PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
      PropertyValue nameProp = new PropertyValue(nameDesc, name);
      tempProps.put(strName, nameProp);

      PropertyValue isFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isFlatFile");
      Boolean isFlatFile = (Boolean) isFlatFileVal.getPropertyValue();
      String ffName = "isFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isFlatFile);
      tempProps.put(ffName, ffProp);

      PropertyValue isUserTableVal = (PropertyValue) cliInfoTuple.getPropertyValue("isUserTable");
      Boolean isUserTable = (Boolean) isUserTableVal.getPropertyValue();
      String utName = "isUserTable";
      PropertyDescriptor utDesc = new PropertyDescriptor(utName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue utProp = new PropertyValue(utDesc, isUserTable);
      tempProps.put(utName, utProp);

      PropertyValue isHandTypedVal = (PropertyValue) cliInfoTuple.getPropertyValue("isHandTyped");
      Boolean isHandTyped = (Boolean) isHandTypedVal.getPropertyValue();
      String htName = "isHandTyped";
      PropertyDescriptor htDesc = new PropertyDescriptor(htName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue htProp = new PropertyValue(htDesc, isHandTyped);
      tempProps.put(htName, htProp);

    }


    return new PropertiesHolder(tempProps);
  }

  CpldStructureAddress getLevelAddr(PropertiesHolder levelStructure) throws CPException
  {
    return getStructAddr(levelStructure);
  }

  PropertiesHolder getMemberStructure(PropertiesHolder levelStructure, int index)
  {
    // Resolves the index-th "members" entry of a level into the flat member structure array.
    return getStructure(levelStructure, membersProp, index);
  }

  PropertiesHolder getMemberSettings(PropertiesHolder memberStructure) throws CPException
  {
    // Delegates to getSettings, which follows the member structure's "settings" address.
    return getSettings(memberStructure);
  }

  /**
   * Builds the client view of a member. The id comes from getMemberId's rule, the name from the
   * client info under "member", and the isFlatFile, isUserTable and isHandTyped flags are copied
   * when client info exists.
   */
  PropertiesHolder getMemberClientProps(PropertiesHolder pStruct)
  {

    HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();


    // member id
    Object mbrId = pStruct.getPropertyValue("backingMember");

    Object classId = pStruct.getPropertyValue("backingClass");

    // Both flags are unboxed into primitives, so these entries must hold Boolean values.
    boolean isClass = (Boolean) pStruct.getPropertyValue("backingMemberIsClass");

    boolean isLoose = (Boolean) pStruct.getPropertyValue("isLooseMeasure");

    Object idObj = null;

    // Class-backed or loose-measure members publish their class id. For example, isClass false and
    // isLoose true selects backingClass, while both false selects backingMember.
    if (isClass || isLoose)
    {
      idObj = classId;

    }
    else
    {
      idObj=mbrId;

    }

    // The chosen id is published under "classId" whichever branch supplied it.
    String idName = "classId";
    PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
    PropertyValue idProp = new PropertyValue(idDesc, idObj);
    tempProps.put(idName, idProp);



    //
    // Deduce the structure address from the member tuple. Use
    // this address to fetch the member client info.
    //
    CpldStructureAddress structAddr = getStructAddr(pStruct);

    // With no client info for this address the result holds only "classId".
    PropertyValue cliInfoTuple=clientProperties.fetchValue(structAddr);
    if (cliInfoTuple != null)
    {
      PropertyValue nameVal = (PropertyValue) cliInfoTuple.getPropertyValue("name");
      String name = (String) nameVal.getPropertyValue();
      String strName = "member";
      PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
      PropertyValue nameProp = new PropertyValue(nameDesc, name);
      tempProps.put(strName, nameProp);

      PropertyValue isFlatFileVal = (PropertyValue) cliInfoTuple.getPropertyValue("isFlatFile");
      Boolean isFlatFile = (Boolean) isFlatFileVal.getPropertyValue();
      String ffName = "isFlatFile";
      PropertyDescriptor ffDesc = new PropertyDescriptor(ffName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue ffProp = new PropertyValue(ffDesc, isFlatFile);
      tempProps.put(ffName, ffProp);

      PropertyValue isUserTableVal = (PropertyValue) cliInfoTuple.getPropertyValue("isUserTable");
      Boolean isUserTable = (Boolean) isUserTableVal.getPropertyValue();
      String utName = "isUserTable";
      PropertyDescriptor utDesc = new PropertyDescriptor(utName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue utProp = new PropertyValue(utDesc, isUserTable);
      tempProps.put(utName, utProp);

      PropertyValue isHandTypedVal = (PropertyValue) cliInfoTuple.getPropertyValue("isHandTyped");
      Boolean isHandTyped = (Boolean) isHandTypedVal.getPropertyValue();
      String htName = "isHandTyped";
      PropertyDescriptor htDesc = new PropertyDescriptor(htName, PropertyDescriptor.BOOLEAN.getUnit());
      PropertyValue htProp = new PropertyValue(htDesc, isHandTyped);
      tempProps.put(htName, htProp);

    }

    return new PropertiesHolder(tempProps);
  }

  /**
   * Turns a member's parent and earliest member addresses into ids. Each address is resolved to a
   * structure, and the id is chosen by the same class-or-member rule as getMemberId. Both keys are
   * always present in the result; an absent address, or one that resolves to nothing, leaves a
   * null id.
   */
  PropertiesHolder getMemberAddrProps(String name, PropertiesHolder pStruct) throws CPException
  {
    String parentPropStr = "parentMemberAddr";
    String earliestPropStr = "earliestMemberAddr";

    Object parentId = null;
    Object earliestId = null;

    HashMap<String, PropertyValue> addrProps = new HashMap<String, PropertyValue>();

    //
    // Extract and resolve the parent member address.
    HashMap<String, PropertyValue> parentProps = (HashMap<String, PropertyValue>) pStruct.getPropertyValue(parentPropStr);
    // A member without a parent address keeps parentId null rather than failing.
    if (parentProps != null)
    {
      CpldStructureAddress parentAddr = new CpldStructureAddress(new PropertiesHolder(parentProps));
      // Resolution goes through the flat arrays, so the parent may be any component type that
      // getStructureFromAddr handles.
      PropertiesHolder parentAddrStruct = getStructureFromAddr(parentAddr);
      parentId = getMemberId(parentAddrStruct);
    }

    HashMap<String, PropertyValue> earliestProps = (HashMap<String, PropertyValue>) pStruct.getPropertyValue(earliestPropStr);
    // The earliest member address is handled exactly like the parent address.
    if (earliestProps != null)
    {
      CpldStructureAddress earliestAddr = new CpldStructureAddress(new PropertiesHolder(earliestProps));
      PropertiesHolder earliestAddrStruct = getStructureFromAddr(earliestAddr);
      earliestId = getMemberId(earliestAddrStruct);
    }

    // Ids are published under the same names as the address entries they came from, with the ID
    // unit.
    PropertyDescriptor parentDesc = new PropertyDescriptor(parentPropStr, PropertyDescriptor.ID.getUnit());
    PropertyValue parentProp = new PropertyValue(parentDesc, parentId);
    addrProps.put(parentPropStr, parentProp);

    PropertyDescriptor earliestDesc = new PropertyDescriptor(earliestPropStr, PropertyDescriptor.ID.getUnit());
    PropertyValue earliestProp = new PropertyValue(earliestDesc, earliestId);
    addrProps.put(earliestPropStr, earliestProp);

    return new PropertiesHolder(addrProps);
  }

  CpldStructureAddress getMemberAddr(PropertiesHolder memberStructure) throws CPException
  {
    // Reads the member structure's "self" address; this is the address the client info is keyed
    // by.
    return getStructAddr(memberStructure);
  }

  /**
   * Returns null for a null structure, which happens when getStructureFromAddr meets an unlisted
   * type. Otherwise it picks backingClass if the member is class-backed or a loose measure, and
   * backingMember in every other case.
   */
  Object getMemberId(PropertiesHolder mbrStruct)
  {
    if (mbrStruct == null)
    {
      return null;
    }
    Object backingMember = mbrStruct.getPropertyValue("backingMember");
    Object backingClass = mbrStruct.getPropertyValue("backingClass");
    Boolean isClass = (Boolean) mbrStruct.getPropertyValue("backingMemberIsClass");
    Boolean isLoose = (Boolean) mbrStruct.getPropertyValue("isLooseMeasure");
    // Defaults to the member id; the class id replaces it only when either flag is true.
    Object retVal = backingMember;
    if (isClass || isLoose)
    {
      retVal = backingClass;
    }
    return retVal;
  }


  int getMemberCount(PropertiesHolder levelStructure)
  {
    // Number of address entries in the level's "members" list; valid indices for
    // getMemberStructure are 0 to this value minus one.
    PropertyValue[] props = (PropertyValue[]) levelStructure.getPropertyValue(membersProp);
    return props.length;
  }


  // ===========================================================
  private static class ClientPropertiesMap
  {
    /**
     * Outer key is the component type, inner key the address position as reported by getPos, not
     * decremented. The map stays null until initialize runs with a non-null source, and fetchValue
     * treats null as "no info".
     */
    private HashMap<CpldModelComponentType, HashMap<Integer, PropertyValue>> map = null;

    //
    // Names of categories of client info in an info set.
    //
    private static final String    cubeCliInfoSet         = "cubeCliInfoArray";
    private static final String    dimCliInfoSet         = "dimCliInfoArray";
    private static final String    hierCliInfoSet       = "hierCliInfoArray";
    private static final String    chainCliInfoSet      = "chainCliInfoArray";
    private static final String    levelCliInfoSet      = "levelCliInfoArray";
    private static final String    memberCliInfoSet     = "memberCliInfoArray";

    /**
     * Key of the address tuple inside each client info tuple; its position becomes the inner map
     * key.
     */
    private static final String    addr                  = "addr";

    /**
     * Leaves map null, so every fetchValue returns null until initialize is called.
     */
    ClientPropertiesMap()
    {
      ;
    }

    //
    // Initialize the map with the results of retrieving the client
    // properties for the entire model.
    //
    void initialize(PropertiesHolder initSource)
    {
      // A null source leaves map unchanged, so an earlier initialization, if any, stays in effect.
      if (initSource == null)
      {
        return;
      }

      // A fresh map replaces any earlier one, so calling initialize again discards previously
      // indexed info.
      this.map = new HashMap<CpldModelComponentType, HashMap<Integer, PropertyValue>>();

      //
      // Fetch the client cube info, there is only one.
      //
      PropertyValue[] cubeInfoSet = (PropertyValue[]) initSource.getPropertyValue(cubeCliInfoSet);
      if (cubeInfoSet != null)
      {
        // Only the first element of the cube array is used, and it is stored under key 0
        // regardless of its own address.
        PropertyValue cubeInfoTuple = cubeInfoSet[0];
        if (cubeInfoTuple != null)
        {
          HashMap<Integer, PropertyValue> cubeHash = new HashMap<Integer, PropertyValue>(1);
          cubeHash.put(0, cubeInfoTuple);
          this.map.put (CpldModelComponentType.CUBE, cubeHash);
        }
      }


      //
      // Fetch the client dim info, store it as a hash map on
      // pos.
      //
      PropertyValue[] dimInfoSet = (PropertyValue[]) initSource.getPropertyValue(dimCliInfoSet);
      if (dimInfoSet != null)
      {
        // Each of the five component arrays is indexed by address position; a type whose array is
        // missing gets no entry, and fetchValue then returns null for it.
        HashMap<Integer, PropertyValue> dimHash = this.infoSetToHash(dimInfoSet);
        this.map.put (CpldModelComponentType.DIMENSION, dimHash);
      }


      //
      // Fetch the client hier info, store it as a hash map on
      // pos.
      //
      PropertyValue[] hierInfoSet = (PropertyValue[]) initSource.getPropertyValue(hierCliInfoSet);
      if (hierInfoSet != null)
      {
        HashMap<Integer, PropertyValue> hierHash = this.infoSetToHash(hierInfoSet);
        this.map.put (CpldModelComponentType.HIERARCHY, hierHash);
      }


      //
      // Fetch the client chain info, store it as a hash map on
      // pos.
      //
      PropertyValue[] chainInfoSet = (PropertyValue[]) initSource.getPropertyValue(chainCliInfoSet);
      if (chainInfoSet != null)
      {
        HashMap<Integer, PropertyValue> chainHash = this.infoSetToHash(chainInfoSet);
        this.map.put (CpldModelComponentType.CHAIN, chainHash);
      }


      //
      // Fetch the client level info, store it as a hash map on
      // pos.
      //
      PropertyValue[] levelInfoSet = (PropertyValue[]) initSource.getPropertyValue(levelCliInfoSet);
      if (levelInfoSet != null)
      {
        HashMap<Integer, PropertyValue> levelHash = this.infoSetToHash(levelInfoSet);
        this.map.put (CpldModelComponentType.LEVEL, levelHash);
      }


      //
      // Fetch the client member info, store it as a hash map on
      // pos.
      //
      PropertyValue[] memberInfoSet = (PropertyValue[]) initSource.getPropertyValue(memberCliInfoSet);
      if (memberInfoSet != null)
      {
        HashMap<Integer, PropertyValue> memberHash = this.infoSetToHash(memberInfoSet);
        this.map.put (CpldModelComponentType.MEMBER, memberHash);
      }

    }

    /**
     * Indexes client info tuples by the position in their "addr" address. Tuples that are null,
     * lack an "addr" entry or have a null address map are skipped. When two tuples share a
     * position, the later one in the array replaces the earlier.
     */
    private HashMap<Integer, PropertyValue> infoSetToHash(PropertyValue[] valArray)
    {
      HashMap<Integer, PropertyValue> currHash = new HashMap<Integer, PropertyValue>();
      int nObj = valArray.length;
      int ii = 0;
      for (ii=0; ii<nObj; ii++)
      {
        PropertyValue currInfoTuple = valArray[ii];

        if (currInfoTuple != null)
        {
          PropertyValue addrVal = (PropertyValue) currInfoTuple.getPropertyValue(addr);
          if (addrVal != null)
          {
            HashMap<String, PropertyValue> addrHash = (HashMap<String, PropertyValue>) addrVal.getPropertyValue();
            if (addrHash != null)
            {
              CpldStructureAddress addr = new CpldStructureAddress(new PropertiesHolder(addrHash));
              // The position is kept as reported, so a tuple at pos 3 is stored under key 3, the
              // same value fetchValue reads from a structure's "self" address.
              int pos = addr.getPos();
              currHash.put(pos, currInfoTuple);
            }
          }
        }

      }

      return currHash;
    }

    /**
     * Looks up client info by the address's type, then by its raw position. It returns null when
     * the map was never built, when the type has no entry, or when no tuple had that position.
     */
    PropertyValue fetchValue(CpldStructureAddress structAddr)
    {
      if (this.map == null)
      {
        return null;
      }

      CpldModelComponentType type = structAddr.getType();
      int pos = structAddr.getPos();
      HashMap<Integer, PropertyValue> compMap = this.map.get(type);
      if (compMap == null)
      {
        return null;
      }

      // No decrement here: info keys use the same 1-based positions the addresses carry, unlike
      // the structure arrays, which are indexed at pos minus one.
      PropertyValue currProp = compMap.get(pos);

      return currProp;

    }


  }

}
