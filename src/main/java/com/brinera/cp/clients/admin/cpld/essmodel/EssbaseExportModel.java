package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelComponentType;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * Navigable Wrapper around the cpl substructures used in Essbase Export
 */
public class EssbaseExportModel {
    PropertyValue properties;
    CpEnv env;
    
    /**
     * Each of these names is a key looked up in the CPL model value or in one of its nested
     * structures; they must match what the CPL side produces.
     */
    private static String cubeStructureProp = "cubeStructureValue";
    private static String cubeSettingsProp = "cubeSettingValue";
    private static String modelLocationProp = "loc";
    private static String settingsProp = "settings";
    private static String dimensionsProp = "dimensions";
    private static String hierarchiesProp = "hierarchies";
    private static String chainsProp = "chains";
    private static String levelsProp = "levels";
    private static String membersProp = "members";
    private static String dimensionStructureArrayProp = "dimensionStructureArray";
    private static String dimensionSettingsArrayProp = "dimensionSettingsArray";
    private static String hierarchyStructureArrayProp = "hierarchyStructureArray";
    private static String hierarchySettingsArrayProp = "hierarchySettingsArray";
    private static String chainStructureArrayProp = "chainStructureArray";
    private static String chainSettingsArrayProp = "chainSettingsArray";
    private static String levelStructureArrayProp = "levelStructureArray";
    private static String levelSettingsArrayProp = "levelSettingsArray";
    private static String memberStructureArrayProp = "memberStructureArray";
    private static String memberSettingsArrayProp = "memberSettingsArray";
    
    /**
     * Key of the address a component structure holds for itself.
     */
    private static String selfProp = "self";
    
    /**
     * Constructor which gets the model from CPL. The passed in name is the file name.
     * The Constructor makes the call to CPL.
     * @param _env - open connection to the data space server.
     * @param name - qualified name of the Essbase Export Model
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public EssbaseExportModel(CpEnv _env, String name) throws CPException{
        assert (name != null);
        // Both statements run as one script, so $loc set by the first is visible to the second;
        // only the value sent back becomes the model properties.
        String cplCommand = "$loc = 'essmodel'::'CreateModelLocationFromName_Deprecated'(\"%s\");";
        cplCommand += "send 'essmodel'::'GetModelFromLocation'($loc);";
        
        // The single name argument fills the one %s placeholder inside the quoted CPL string
        // literal.
        properties = CplNativeInterface.executeValueExpression(_env, cplCommand, new Object[]{name});
        env = _env;
    }
    
    /**
     * Constructor which gets the model from CPL. The passed in name is the file name and the id is the resource id.
     * The Constructor makes the call to CPL.
     * @param _env - open connection to the data space server.
     * @param name - qualified name of the Essbase Export Model
     * @param dsId - resource id
     * @throws CPException
     */
    public EssbaseExportModel(CpEnv _env, String name, String dsId) throws CPException{
        assert (name != null);
        assert (dsId != null); 
        // The name fills the quoted placeholder and dsId fills the unquoted one, so dsId must
        // already be valid CPL expression text.
        String cplCommand = "$loc = 'essmodel'::'CreateModelLocationFromId'(\"%s\", %s);";
        cplCommand += "send 'essmodel'::'GetModelFromLocation'($loc);";
        
        properties = CplNativeInterface.executeValueExpression(_env, cplCommand, new Object[]{name, dsId});
        env = _env;
    }
    
    /**
     * Gets the model from the location value.
     * @param _env - open connection to the data space server.
     * @param modLoc - location object
     * @throws CPException
     */
    public EssbaseExportModel(CpEnv _env, CpldModelLocation modLoc) throws CPException {
        // The location's own CPL text is spliced in directly, so no argument array is passed and
        // no placeholders are filled.
        String cplCommand = "$loc = " + modLoc.toCplString() + ";";
        cplCommand += "send 'essmodel'::'GetModelFromLocation'($loc);";
        
        properties = CplNativeInterface.executeValueExpression(_env, cplCommand);
        env = _env;
        
    }
    
    //These methods navigate to the next level in the hierarchy
    
    /**
     * Gets the cube structure properties from the model
     * @return Properties of the Cube Structure node
     */
    PropertiesHolder getCubeStructure() {
        // The cube structure is the root of navigation: dimensions are listed in it, and their
        // addresses point into the flat arrays.
        HashMap<String, PropertyValue> props = (HashMap)properties.getPropertyValue(cubeStructureProp);
        return new PropertiesHolder(props);
    }
    /**
     * Gets the cube settings properties from the model
     * @return Properties of the Cube Settings node
     */
    PropertiesHolder getCubeSettings(){
        HashMap<String, PropertyValue> props = (HashMap)properties.getPropertyValue(cubeSettingsProp);
        return new PropertiesHolder(props);
    }

    /**
     * Gets the name and id properties of the model
     * @return generic properties with basic name and id information about the model
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getCubeTempProps(){ 
        // Builds a fresh two-entry holder. The location's "modelName" and "dataSetID" are
        // republished under the keys "cube" and "datasetId".
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        HashMap<String, PropertyValue> locProps = (HashMap)properties.getPropertyValue(modelLocationProp);
        PropertiesHolder _holder = new PropertiesHolder(locProps);
        Object nameObj = _holder.getPropertyValue("modelName");
        Object idObj = _holder.getPropertyValue("dataSetID");
        
        String idName = "datasetId";
        // The id keeps its raw value and is only tagged with the ID unit.
        PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
        PropertyValue idProp = new PropertyValue(idDesc,idObj);
        tempProps.put(idName, idProp);
        
        String strName = "cube";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,nameObj);
        tempProps.put(strName, nameProp);      
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the model location
     * @return model location properties of the model
     */
    CpldModelLocation getModelLocation(){
        // The "loc" entry of the model is wrapped as a location; getModelName and the export calls
        // read the name from it.
        HashMap<String, PropertyValue> props = (HashMap)properties.getPropertyValue(modelLocationProp);
        return new CpldModelLocation(new PropertiesHolder(props));        
    }
    /**
     * Gets the model name
     * @return model name 
     */
    String getModelName(){
        return getModelLocation().getName();
    }
    /**
     * Gets the count of dimensions in the cube
     * @param cubeStructure
     * @return count of dimensions
     */
    int getDimensionCount(PropertiesHolder cubeStructure){
        // The length of the dimensions array is the number of dimensions, and it also bounds the
        // index accepted by getDimensionStructure.
        PropertyValue[] props = (PropertyValue[])cubeStructure.getPropertyValue(dimensionsProp);
        return props.length;
    }
    /**
     * Gets the structure properties for a particular dimension
     * @param cubeStructure
     * @param index index of this dimension
     * @return properties of the dimension
     */
    PropertiesHolder getDimensionStructure(PropertiesHolder cubeStructure, int index){
        // index is 0-based into the cube's dimensions list; the address found there is then
        // resolved to the structure.
        return getStructure(cubeStructure, dimensionsProp, index);
    }
    /**
     * Navigate the structure
     * @param parentStructure parent structure for this name
     * @param typeStr String which says what kind of component this is. There are 5 types: dimension, hierarchy, chain, level, member
     * @param index index of the property
     * @return properties of the child component
     */
    private PropertiesHolder getStructure(PropertiesHolder parentStructure, String typeStr, int index){
         PropertyValue[] propList = (PropertyValue[])parentStructure.getPropertyValue(typeStr);
         // Entries in the parent's child list are addresses rather than structures. Each is
         // resolved through the model's flat per-type structure arrays below.
         HashMap<String, PropertyValue> props = (HashMap)propList[index].getPropertyValue();
         CpldStructureAddress structAddr = new CpldStructureAddress(new PropertiesHolder(props));
         CpldModelComponentType type = structAddr.getType();
         // Addresses are 1-based while the arrays are 0-based, so a pos of 1 reads element 0 and a
         // pos of 3 reads element 2.
         int pos = structAddr.getPos();
         pos--;
         PropertyValue[] structList = null;
         // The address's own type picks the array, not typeStr, so a child stored under "levels"
         // is still looked up in whichever array its address names.
         switch (type){
         case DIMENSION:
             structList = (PropertyValue[])properties.getPropertyValue(dimensionStructureArrayProp);
             break;
         case HIERARCHY:
             structList = (PropertyValue[])properties.getPropertyValue(hierarchyStructureArrayProp);
             break;
         case CHAIN:
             structList = (PropertyValue[])properties.getPropertyValue(chainStructureArrayProp);
             break;
         case LEVEL:
             structList = (PropertyValue[])properties.getPropertyValue(levelStructureArrayProp);
             break;
         case MEMBER:
             structList = (PropertyValue[])properties.getPropertyValue(memberStructureArrayProp);
             break;
         // A type outside the five known kinds leaves the list null, and the method then returns
         // null instead of a holder.
         default:
             structList = null;
         }
         if (structList != null){
             HashMap<String, PropertyValue> structProps = (HashMap)structList[pos].getPropertyValue();
             return new PropertiesHolder(structProps);
         }
         
         return null;
    }
    /**
     * Navigates the settings
     * @param compStructure Structure of parent component
     * @return properties of settings
     * @throws CPException
     */
    private PropertiesHolder getSettings(PropertiesHolder compStructure) throws CPException{
        // The component's settings entry is an address into the model's flat settings arrays, not
        // the settings themselves.
        HashMap<String, PropertyValue> props = (HashMap)compStructure.getPropertyValue(settingsProp);   
        CpldSettingsAddress settAddr = new CpldSettingsAddress(new PropertiesHolder(props));
        CpldModelComponentType type = settAddr.getType();
        int pos = settAddr.getPos();
        PropertyValue[] settList = null;
        // Settings addresses are 1-based as well, so pos 2 selects element 1 of the chosen
        // settings array.
        pos--;
        switch (type){
        case DIMENSION:
            settList = (PropertyValue[])properties.getPropertyValue(dimensionSettingsArrayProp);
            break;
        case HIERARCHY:
            settList = (PropertyValue[])properties.getPropertyValue(hierarchySettingsArrayProp);
            break;
        case CHAIN:
            settList = (PropertyValue[])properties.getPropertyValue(chainSettingsArrayProp);
            break;
        case LEVEL:
            settList = (PropertyValue[])properties.getPropertyValue(levelSettingsArrayProp);
            break;
        case MEMBER:
            settList = (PropertyValue[])properties.getPropertyValue(memberSettingsArrayProp);
            break;
        default:
            settList = null;
       }
       // Returns null when the address type matched no settings array.
       if (settList != null){
           HashMap<String, PropertyValue> settProps = (HashMap)settList[pos].getPropertyValue();
           return new PropertiesHolder(settProps);
       }
       return null;      
    }
    /**
     * Navigate through the component structure 
     * @param structAddr Structure address for component to navigate to
     * @return component structure
     * @throws CPException
     */
    private PropertiesHolder getStructureFromAddr(CpldStructureAddress structAddr) throws CPException{
         // This does the same resolution as getStructure, but it starts from an address the caller
         // already holds instead of indexing a parent's child list.
         CpldModelComponentType type = structAddr.getType();
         int pos = structAddr.getPos();
         PropertyValue[] structList = null;
         // Convert the 1-based address position to a 0-based array index.
         pos--;
         switch (type){
         case DIMENSION:
             structList = (PropertyValue[])properties.getPropertyValue(dimensionStructureArrayProp);
             break;
         case HIERARCHY:
             structList = (PropertyValue[])properties.getPropertyValue(hierarchyStructureArrayProp);
             break;
         case CHAIN:
             structList = (PropertyValue[])properties.getPropertyValue(chainStructureArrayProp);
             break;
         case LEVEL:
             structList = (PropertyValue[])properties.getPropertyValue(levelStructureArrayProp);
             break;
         case MEMBER:
             structList = (PropertyValue[])properties.getPropertyValue(memberStructureArrayProp);
             break;
         default:
             structList = null;
         }
         if (structList != null){
             HashMap<String, PropertyValue> structProps = (HashMap)structList[pos].getPropertyValue();
             return new PropertiesHolder(structProps);
         }
         
         return null;
    }
    /**
     * Gets the settings of a dimension
     * @param dimensionStructure structure of the dimension
     * @return properties of the dimension settings
     * @throws CPException
     */
    PropertiesHolder getDimensionSettings(PropertiesHolder dimensionStructure) throws CPException{
        return getSettings(dimensionStructure);
    }
    /**
     * Gets generic properties of the dimension structure
     * @param name name of the dimension
     * @param pStruct dimension structure
     * @return properties of the dimension
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getDimTempProps(String name, PropertiesHolder pStruct){
        // The dimension id is read from "backingHier", the same source the hierarchy id uses.
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        Object idObj = pStruct.getPropertyValue("backingHier");
        
        String idName = "componentId";
        PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
        PropertyValue idProp = new PropertyValue(idDesc,idObj);
        tempProps.put(idName, idProp);
        
        String strName = "dimension";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,name);
        tempProps.put(strName, nameProp);    
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the component address for this component
     * @param compStructure structure of this component
     * @return Component Address
     * @throws CPException
     */
    private CpldStructureAddress  getStructAddr(PropertiesHolder compStructure) throws CPException {
        // Every component structure carries a "self" address pointing back at its own slot in the
        // flat arrays.
        HashMap<String, PropertyValue> props = (HashMap)compStructure.getPropertyValue(selfProp);
        CpldStructureAddress structAddr = new CpldStructureAddress(new PropertiesHolder(props));
        return structAddr;     
    }
    /**
     * Gets the Component Address for this dimension
     * @param dimensionStructure structure of this dimension
     * @return Component Address
     * @throws CPException
     */
    CpldStructureAddress  getDimensionAddr(PropertiesHolder dimensionStructure) throws CPException {
       return getStructAddr(dimensionStructure);
    }
    /**
     * Get the count of hierarchies in this dimension
     * @param dimensionStructure structure of this dimension
     * @return count of hierarchies
     */
    int getHierarchyCount(PropertiesHolder dimensionStructure){
        // Valid hierarchy indexes for getHierarchyStructure run from 0 to this count minus one.
        PropertyValue[] props = (PropertyValue[])dimensionStructure.getPropertyValue(hierarchiesProp);
        return props.length;        
    }
    /**
     * Gets the properties of the structure of this hierarchy
     * @param dimensionStructure structure of this dimension
     * @param index index of this hierarchy
     * @return properties structure of the hierarchy
     */
    PropertiesHolder getHierarchyStructure(PropertiesHolder dimensionStructure, int index){
        return getStructure(dimensionStructure, hierarchiesProp, index);
    }
    /**
     * Gets the properties of the settings of this hierarchy
     * @param hierarchyStructure structure of the hierarchy
     * @return properties of the hierarchy settings
     * @throws CPException
     */
    PropertiesHolder getHierarchySettings(PropertiesHolder hierarchyStructure) throws CPException{
        return getSettings(hierarchyStructure);
    }
    /**
     * Gets generic properties of the hierarchy
     * @param name name of the hierarchy
     * @param pStruct properties structure of the hierarchy
     * @return generic properties of the hierarchy
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getHierTempProps(String name, PropertiesHolder pStruct){
        // Produces "hierarchyId" plus the given name under "hierarchy"; the name comes from the
        // caller, not from pStruct.
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        Object idObj = pStruct.getPropertyValue("backingHier");
        
        String idName = "hierarchyId";
        PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
        PropertyValue idProp = new PropertyValue(idDesc,idObj);
        tempProps.put(idName, idProp);
        
        String strName = "hierarchy";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,name);
        tempProps.put(strName, nameProp);    
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the component address of the this hierarchy
     * @param hierarchyStructure structure of the hierarchy
     * @return component address of the hierarchy
     * @throws CPException
     */
    CpldStructureAddress getHierarchyAddr (PropertiesHolder hierarchyStructure) throws CPException {
        return getStructAddr(hierarchyStructure);
    }
    /**
     * Gets the count of chains in this hierarchy
     * @param hierarchyStructure structure of the hierarchy
     * @return count of chains
     */
    int getChainCount(PropertiesHolder hierarchyStructure){
        // Valid chain indexes for getChainStructure run from 0 to this count minus one.
        PropertyValue[] props = (PropertyValue[])hierarchyStructure.getPropertyValue(chainsProp);
        return props.length;        
    }
    /**
     * Gets the properties of the structure of this chain
     * @param hierarchyStructure structure of the parent hierarchy
     * @param index index of this chain
     * @return properties of the chain structure
     */
    PropertiesHolder getChainStructure(PropertiesHolder hierarchyStructure, int index){
        return getStructure(hierarchyStructure, chainsProp, index);
    }
    /**
     * Gets the properties of the settings of this chain
     * @param chainStructure structure of this chain
     * @return settings of the chain
     * @throws CPException
     */
    PropertiesHolder getChainSettings(PropertiesHolder chainStructure) throws CPException{
        return getSettings(chainStructure);
    }
    /**
     * Gets the generic properties of this chain
     * @param name name of this chain
     * @param pStruct structure of this chain
     * @return generic properties of this chain
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getChainTempProps(String name, PropertiesHolder pStruct){
        // Chains get only a name entry. No id is read from pStruct.
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        String strName = "chain";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,name);
        tempProps.put(strName, nameProp);    
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the Component Address of this chain
     * @param chainStructure structure of this chain
     * @return chain component address
     * @throws CPException
     */
    CpldStructureAddress getChainAddr (PropertiesHolder chainStructure) throws CPException {
        return getStructAddr(chainStructure);
    }
    /**
     * Gets the count of levels in this chain
     * @param chainStructure structure of this chain
     * @return level count
     */
    int getLevelCount(PropertiesHolder chainStructure){
        // Valid level indexes for getLevelStructure run from 0 to this count minus one.
        PropertyValue[] props = (PropertyValue[])chainStructure.getPropertyValue(levelsProp);
        return props.length;        
    }
    /**
     * Gets the structure of this level
     * @param chainStructure structure of parent chain
     * @param index index of this level
     * @return properties of this level's structure
     */
    PropertiesHolder getLevelStructure(PropertiesHolder chainStructure, int index){
        return getStructure(chainStructure, levelsProp, index);
    }
    /**
     * Gets the settings properties of this level
     * @param levelStructure structure of this level
     * @return settings properties of this level
     * @throws CPException
     */
    PropertiesHolder getLevelSettings(PropertiesHolder levelStructure) throws CPException {
        return getSettings(levelStructure);
    }
    /**
     * Gets the generic properties of this level
     * @param name name of this level
     * @param pStruct structure of this level
     * @return generic properties of this level
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getLevelTempProps(String name, PropertiesHolder pStruct){
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        // Levels are identified by their backing class, published as "classId".
        Object idObj = pStruct.getPropertyValue("backingClass");
        
        String idName = "classId";
        PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
        PropertyValue idProp = new PropertyValue(idDesc,idObj);
        tempProps.put(idName, idProp);
        
        String strName = "level";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,name);
        tempProps.put(strName, nameProp);    
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the Component Address of this level
     * @param levelStructure structure of this level
     * @return component address of this level
     * @throws CPException
     */
    CpldStructureAddress getLevelAddr(PropertiesHolder levelStructure) throws CPException {
         return getStructAddr(levelStructure);
    }
    /**
     * Gets the structure of this member 
     * @param levelStructure structure of parent level
     * @param index index of this member
     * @return properties of this member's structure
     */
    PropertiesHolder getMemberStructure(PropertiesHolder levelStructure, int index){
        return getStructure(levelStructure, membersProp, index);
    }
    /**
     * Gets the properties of this member's settings
     * @param memberStructure structure of this member
     * @return properties of the settings
     * @throws CPException
     */
    PropertiesHolder getMemberSettings(PropertiesHolder memberStructure) throws CPException {
        return getSettings(memberStructure);
    }
    /**
     * Gets the generic properties of the member
     * @param name name of this member
     * @param pStruct structure of this member
     * @return generic properties of the member
     * @deprecated
     */
    @Deprecated
    PropertiesHolder getMemberTempProps(String name, PropertiesHolder pStruct){
        HashMap<String, PropertyValue> tempProps = new HashMap<String, PropertyValue>();
        Object _mbrId = pStruct.getPropertyValue("backingMember");
        Object _classId = pStruct.getPropertyValue("backingClass");
        // The casts unbox the flags, so both properties must be present as Booleans.
        boolean _isClass = (Boolean)pStruct.getPropertyValue("backingMemberIsClass");
        boolean _isLoose = (Boolean)pStruct.getPropertyValue("isLooseMeasure");
        Object idObj = null;
        // This uses the same choice as getMemberId: the backing member id only when the member is
        // neither class-backed nor a loose measure, otherwise the backing class id.
        if (!_isClass && !_isLoose){
            idObj = _mbrId;
        }
        else{
            idObj = _classId;
        }
        // The key is "classId" in both branches, even when it holds a backing member id.
        String idName = "classId";
        PropertyDescriptor idDesc = new PropertyDescriptor(idName, PropertyDescriptor.ID.getUnit());
        PropertyValue idProp = new PropertyValue(idDesc,idObj);
        tempProps.put(idName, idProp);
        
        String strName = "member";
        PropertyDescriptor nameDesc = new PropertyDescriptor(strName, PropertyDescriptor.STRING.getUnit());
        PropertyValue nameProp = new PropertyValue(nameDesc,name);
        tempProps.put(strName, nameProp);    
        
        return new PropertiesHolder(tempProps);
    }
    /**
     * Gets the address properties of this member
     * @param name name of this member
     * @param pStruct structure of this member
     * @return addresses of this member
     * @throws CPException
     */
    PropertiesHolder getMemberAddrProps(String name, PropertiesHolder pStruct) throws CPException {
        String parentPropStr = "parentMemberAddr";
        String earliestPropStr = "earliestMemberAddr";
        Object parentId = null;
        Object earliestId = null;
        HashMap<String, PropertyValue> addrProps = new HashMap<String, PropertyValue>();
        
        // Parent and earliest addresses may be absent. In that case the matching id stays null,
        // but the key is still added to the result.
        HashMap<String, PropertyValue> parentProps = (HashMap)pStruct.getPropertyValue(parentPropStr);
        if (parentProps != null){
            CpldStructureAddress parentAddr = new CpldStructureAddress(new PropertiesHolder(parentProps));
            // The address is resolved to the referenced member's structure so its id can be taken
            // with the same rule getMemberId applies.
            PropertiesHolder parentAddrStruct = getStructureFromAddr(parentAddr);
            // getMemberId returns null if the address resolved to nothing, so an unknown address
            // type yields a null id rather than an exception.
            parentId = getMemberId(parentAddrStruct);
        }
        
        HashMap<String, PropertyValue> earliestProps = (HashMap)pStruct.getPropertyValue(earliestPropStr);
        if (earliestProps != null){
            CpldStructureAddress earliestAddr = new CpldStructureAddress(new PropertiesHolder(earliestProps));
            PropertiesHolder earliestAddrStruct = getStructureFromAddr(earliestAddr);
            earliestId = getMemberId(earliestAddrStruct) ;
        }  
        
        // Both entries reuse the address property names as keys but hold ids, typed with the ID
        // unit.
        PropertyDescriptor parentDesc = new PropertyDescriptor(parentPropStr, PropertyDescriptor.ID.getUnit());
        PropertyValue parentProp = new PropertyValue(parentDesc,parentId);
        addrProps.put(parentPropStr, parentProp);    
        
        PropertyDescriptor earliestDesc = new PropertyDescriptor(earliestPropStr, PropertyDescriptor.ID.getUnit());
        PropertyValue earliestProp = new PropertyValue(earliestDesc,earliestId);
        addrProps.put(earliestPropStr, earliestProp);    
        
        return new PropertiesHolder(addrProps);
    }
    /**
     * Gets the component address of this member
     * @param memberStructure structure of this member
     * @return Component Address of this member
     * @throws CPException
     */
    CpldStructureAddress getMemberAddr(PropertiesHolder memberStructure) throws CPException {
        return getStructAddr(memberStructure);
    }
    /**
     * Gets the member ID
     * @param mbrStruct member structure
     * @return member id
     */
    Object getMemberId(PropertiesHolder mbrStruct){
        // A null structure, for example from an unresolved address, gives a null id.
        if (mbrStruct == null){
            return null;
        }
        Object backingMember = mbrStruct.getPropertyValue("backingMember");
        Object backingClass = mbrStruct.getPropertyValue("backingClass");
        // These flags are boxed Booleans, and they are unboxed in the test below.
        Boolean isClass = (Boolean)mbrStruct.getPropertyValue("backingMemberIsClass");
        Boolean isLoose = (Boolean)mbrStruct.getPropertyValue("isLooseMeasure");
        Object retVal = backingMember;
        // Class-backed members and loose measures are identified by their backing class. All other
        // members are identified by their backing member.
        if (isClass || isLoose){
            retVal = backingClass;
        }
        return retVal;
    }
    /**
     * Gets the count of members
     * @param levelStructure level structure of this member
     * @return count of members
     */
    int getMemberCount(PropertiesHolder levelStructure){
        // Valid member indexes for getMemberStructure run from 0 to this count minus one.
        PropertyValue[] props = (PropertyValue[])levelStructure.getPropertyValue(membersProp);
        return props.length;        
    }
    
    
    /**
     * List all available models
     * @param env - open connection to the data space server
     * @return String[] -  the names of all available models
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    static String[] listModels(CpEnv env) throws CPException{
        String cpl = "send 'ess'::'List models' ();";
        return CplNativeInterface.executeStringArrayExpression(env, cpl);
    }
    
    /**
     * List all available models for a given data set
     * @param env - open connection to the data space server
     * @return String[] -  the names of all available models for the given dataset
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    static String[] listModelsForDataSet(CpEnv env, String dataset) throws CPException{
        assert dataset != null;
        // The dataset name is inserted as a quoted CPL string.
        String cpl = "send 'ess'::'List models for dataset' (\"%s\");";
        return CplNativeInterface.executeStringArrayExpression(env, cpl, new Object[] {dataset});
    }
    /**
     * Save the changes of the underlying model to the essbase cube.
     * 
     * @param env - open connection to the data space server
     * @return true if save succeeds
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public boolean save(CpEnv env) throws CPException{
        // The whole properties value held by this wrapper is passed as the argument. Only changes
        // made to it reach the cube.
        return CplNativeInterface.executeBooleanExpression(env, "send 'ess'::'Unpack model' (%s);",properties);
    }

    /**
     * Save the changes of the underlying model to the a new copy of essbase cube.
     * 
     * @param env - open connection to the data space server
     * @return true if save succeeds
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public boolean saveAsCopy(CpEnv env, String newName) throws CPException{
        assert newName != null;
        // The properties fill the unquoted placeholder and newName fills the quoted one.
        return CplNativeInterface.executeBooleanExpression(env, "send 'ess'::'Unpack model as copy' (%s, \"%s\");",properties, newName);
    }    
    /**
     * Push the model to the given end point
     * @param destination - the cpl data connector to the destination end point essbase cube
     * @return true if the export succeeds
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public boolean export(CpEnv env, ConnectionEntity destination) throws CPException{
        // The model is named by its location name, and the destination's id is used with ".object"
        // to reach the connector.
        String cpl = "send 'ess'::'Export model' (\"%s\", %s.object);";
        return CplNativeInterface.executeBooleanExpression(env, cpl, new Object[] {getModelName(), destination.getId()});
    }
    
    /**
     * Push the model outline to the given end point
     * @param destination - the cpl data connector to the destination end point essbase cube
     * @return true if the export succeeds
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public boolean exportOutline(CpEnv env, ConnectionEntity destination) throws CPException{
        // Same argument layout as export: quoted model name, then the destination id.
        String cpl = "send 'ess'::'Export model outline' (\"%s\", %s.object);";
        return CplNativeInterface.executeBooleanExpression(env, cpl, new Object[] {getModelName(), destination.getId()});
    }
    /**
     * Push the model data to the given end point
     * @param destination - the cpl data connector to the destination end point essbase cube
     * @return true if the export succeeds
     * @throws CPException
     * @deprecated
     */
    @Deprecated
    public boolean exportData(CpEnv env, ConnectionEntity destination) throws CPException{
        String cpl = "send 'ess'::'Export model data' (\"%s\", %s.object);";
        // Same argument layout as export: quoted model name, then the destination id.
        return CplNativeInterface.executeBooleanExpression(env, cpl, new Object[] {getModelName(), destination.getId()});
    }
}
