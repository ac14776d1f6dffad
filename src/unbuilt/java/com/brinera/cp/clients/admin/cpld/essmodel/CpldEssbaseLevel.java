/*
 * Represents one level in a model tree whose ancestors sit at fixed depths. Its parent is the
 * chain, then come the hierarchy and the dimension, and the CpldEssbaseModel is four getParent
 * steps up. Every call to the backing reaches its ancestors by walking that chain. The level holds
 * its own id and member list, and that id together with the ancestors' ids forms the address that
 * CPL scripts pass to 'essmodel'::'GetLevel'. Saving properties, reading a name and generating
 * alias info each build a CPL script string and run it through the model's cpld instance, so setId
 * and a full parent chain are needed before any of them.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldIdAddress;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelChainId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelDimensionId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelLevelId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/*------------------------------------------------------------------*/
public class CpldEssbaseLevel extends CpldEssbaseBase
{
  /**
   * Null until setId is called; getIdAsCplString, getIdAddress and every method that builds a
   * script read it, so they need it set first.
   */
  CpldModelLevelId levelId;

  /**
   * Picks the subclass by chain type: a CpldEssbaseBpmaChain gets a CpldEssbaseBpmaLevel, and any
   * other chain gets a plain CpldEssbaseLevel; in both cases the chain becomes the parent.
   */
  public static CpldEssbaseLevel getNewInstance(CpldEssbaseChain chain) {
    final boolean isBPMA = chain instanceof CpldEssbaseBpmaChain;
    if (isBPMA) {
      return new CpldEssbaseBpmaLevel(chain);
    } else {
      return new CpldEssbaseLevel(chain);
    }
  }

  /*------------------------------------------------------------------*/
  CpldEssbaseLevel(CpldEssbaseBase parent)
  {
    // The parent must be the chain so that the fixed-depth getParent walks elsewhere in the class
    // reach the hierarchy, the dimension and the model.
    setParent(parent);
    members = new ArrayList<CpldEssbaseMember>();
  }

  /**
   * Creates a named level with no parent; the parent walks in saveProperties, getIdAddress and the
   * script methods need a parent set before they are used.
   */
  CpldEssbaseLevel(String name)
  {
    setName(name);
    members = new ArrayList<CpldEssbaseMember>();
  }

  /*------------------------------------------------------------------*/
  ArrayList<CpldEssbaseMember> members;

  /**
   * Returns the live list, not a copy, so changes a caller makes show up in this level.
   */
  public ArrayList<CpldEssbaseMember> getMembers() 
  {
    return members;
  }

  /**
   * Stores the caller's own list instance, so later addMember calls add to that shared list.
   */
  public void setMembers(ArrayList<CpldEssbaseMember> list)
  {
    members = list;
  }

  public void addMember(CpldEssbaseMember obj) 
  {
    members.add(obj);
  }

  /*------------------------------------------------------------------*/
  public void saveProperties() throws CPException
  {
    // Four getParent steps: chain, hierarchy, dimension, then the model.
    CpldEssbaseModel mod = (CpldEssbaseModel)
      getParent().getParent().getParent().getParent();
    String compType   = "level";
    String procStr    = "'esslevel'::"+"'SetLevelProperty_";
    // The lookup script passes the ids in dimension, hierarchy, chain, level order, the same order
    // generateAliasSetInfo uses for $currLevel.
    String compCmd= "'essmodel'::'GetLevel'($workModel, " + 
	getParent().getParent().getParent().getIdAsCplString() + ", " + 
	getParent().getParent().getIdAsCplString() + ", " + 
	getParent().getIdAsCplString() + ", " + 
	getIdAsCplString() + ");";
    saveProperties(mod,compType,procStr,compCmd);
  }

  /*------------------------------------------------------------------*/
  public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException
  {
    // The model is loaded from the given location rather than from this level's own model; only
    // the cpld instance that runs the script is taken from the ancestor model.
    String cplCmdFn = "$m = 'essmodel'::'GetModelFromLocation'(" + modLoc.toCplString() + ");" +
      "send 'esslevel'::'GetNameFromAddr'(" +
      "$m, " +
      structAddr.toCplString() +
      ");";
    CpldEssbaseModel mod = (CpldEssbaseModel)getParent().getParent().getParent().getParent();
    return fetchString(mod.getCpldInst(),cplCmdFn);
  }

  /*------------------------------------------------------------------*/
  public String getIdAsCplString() throws CPException
  {
    return levelId.toCplString();
  }

  public CpldModelComponentId getId() throws CPException
  {
    return levelId;
  }

  public void setId(CpldModelLevelId _levelId)
  {
    levelId = _levelId;
  }

  /**
   * The member slot is null because the address points at a level, not a member; each cast depends
   * on the ancestor at that exact depth.
   */
  public CpldIdAddress getIdAddress() throws CPException {
    CpldModelDimensionId dimId = (CpldModelDimensionId)getParent().getParent().getParent().getId();
    CpldModelHierarchyId hierId = (CpldModelHierarchyId)getParent().getParent().getId();
    CpldModelChainId chainId = (CpldModelChainId)getParent().getId();
    CpldIdAddress newIdAddr = new CpldIdAddress(dimId, hierId, chainId, levelId, 
        null);
    return newIdAddr;
  }
    
    /**
     * Passes a list of alias table IDs to the backing to generate alias set information for this level.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) throws CPException
    {
        // Each id is appended raw and unquoted, so every string must already be a valid CPL
        // expression. For ids "3" and "7" the script starts $idArray = 'id[]':{};add item 3 to
        // $idArray;add item 7 to $idArray;. An empty list leaves the array empty, and a null list
        // throws at iterator().
        String cplCommand = "$idArray = 'id[]':{};";
        
        Iterator<String> idIter = aliasTableIds.iterator();
        while(idIter.hasNext()) {
            String currId = idIter.next();
            cplCommand = cplCommand + "add item " + currId + " to $idArray;";
        }
        CpldEssbaseBase modelBase = getParent().getParent().getParent().getParent();
        CpldEssbaseModel cpldModel = (CpldEssbaseModel) modelBase;
        CpldModelLocation modLoc = cpldModel.getModelLocation();
        cpld cpldInst = cpldModel.getCpldInst();
        // The script then loads the model from its location and looks up this level by the same
        // four ids, so $modLoc, $modelTop and $currLevel are all defined before the send.
        cplCommand = cplCommand + "$modLoc = " + modLoc.toCplString() + ";";
        cplCommand = cplCommand + "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
        cplCommand = cplCommand + "$currLevel = 'essmodel'::'GetLevel'($modelTop, " + 
                getParent().getParent().getParent().getIdAsCplString() + ", " + 
                getParent().getParent().getIdAsCplString() + ", " + 
                getParent().getIdAsCplString() + ", " + 
                getIdAsCplString() + ");";
        cplCommand = cplCommand + "send 'essutil'::'HallucinateLevelAliasInfo' ($idArray, $modelTop, $currLevel);";
        cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst();
        PropertyValue properties= CplNativeInterface.executeValueExpression(
                driver,
                cplCommand);
        // Stays null when the backing returns an unset value, and getMemberAliasArrayFromProps
        // receives that null as is.
        PropertyValue[] propArray = null;

        if (properties.isSet())
        {
        propArray=(PropertyValue[])properties.getPropertyValue();
        }
        ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(cpldInst, modLoc, propArray);
                
        return retVal; 
 
    }
    /**
     * Checks the "isReference" and "isMeasure" properties of the owning dimension.
     * If both are set, this level has info about the measure dim from the fact backing.
     * 
     * @return boolean true if both properties are set
     */
    public boolean isMeasureFromFact() {
        // Both properties must exist on the dimension and hold values, since their results are
        // read without a null check; the method returns true only when both are true.
        boolean retVal = false;
        CpldEssbaseBase baseParent = getParent().getParent().getParent();
        CpldEssbaseDimension dimParent = (CpldEssbaseDimension) baseParent;
        CpldEssbaseProperty refProp = dimParent.getPropertyByName("isReference");
        CpldEssbaseProperty measureProp = dimParent.getPropertyByName("isMeasure");
        boolean isRef = refProp.getValue().getBoolValue();
        boolean isMeasure = measureProp.getValue().getBoolValue();
        if(isRef && isMeasure) {
            retVal = true;
        }

        return retVal;
    }
    
  /*------------------------------------------------------------------*/
  public void print()
  {
    System.out.println("\t\t\tcpldEssbaseLevel->\tName:"+getName());
    printProperties(); 
  }
    /**
     * Gets the classId from the backing.
     * @return the classId, or "null" if it is not set
     */
    public String getBackingIdAsString() {
        // Returns the literal text "null", not a Java null, when the classId property, its value
        // or its string is missing, so callers always get a non-null string.
        String retVal = "null";
        CpldEssbaseProperty builtInClassIdProp = getPropertyByName("classId");
        if(builtInClassIdProp != null) {
            CpldEssbasePropertyValue builtInClassIdVal = builtInClassIdProp.getValue();
            if(builtInClassIdVal != null) {
                String idVal = builtInClassIdVal.getStringValue();
                if(idVal != null) {
                    retVal = idVal;
                }
            }
        }        
        return retVal;
    }
}
