/*
 * Represents one member at the bottom of the model tree. Its parent is a level, and the model sits
 * five getParent steps up: level, chain, hierarchy, dimension, model. It holds its own id, and
 * with the ids of its four ancestors it builds the address that CPL scripts pass to
 * 'essmodel'::'GetMember'. Saving properties, reading a name from the backing and generating alias
 * info each build a CPL script and run it through the ancestor model's cpld instance, so setId and
 * a full parent chain are needed first.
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
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelMemberId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/*------------------------------------------------------------------*/
public class CpldEssbaseMember extends CpldEssbaseBase
{
  /**
   * Null until setId is called; every method that renders the id or builds a script reads it.
   */
  CpldModelMemberId memberId;
  String name;

  /*------------------------------------------------------------------*/
  CpldEssbaseMember(CpldEssbaseBase parent)
  {
    // The parent must be a level so that the fixed-depth walks find the chain, the hierarchy, the
    // dimension and the model.
    setParent(parent);
  }

  /*------------------------------------------------------------------*/
  public void saveProperties() throws CPException
  {
    // Five steps up: level, chain, hierarchy, dimension, model.
    CpldEssbaseModel mod = (CpldEssbaseModel)
      getParent().getParent().getParent().getParent().getParent();
    String compType   = "member";
    String procStr    = "'essmember'::"+"'SetMemberProperty_";
    // The ids go in dimension, hierarchy, chain, level, member order, the same order
    // generateAliasSetInfo uses for $currMember.
    String compCmd= "essmodel::'GetMember'($workModel, " + 
	getParent().getParent().getParent().getParent().getIdAsCplString() + ", " + 
	getParent().getParent().getParent().getIdAsCplString() + ", " + 
	getParent().getParent().getIdAsCplString() + ", " + 
	getParent().getIdAsCplString() + ", " + 
	getIdAsCplString() + ");";
    saveProperties(mod,compType,procStr,compCmd);
  }

  /*------------------------------------------------------------------*/
  public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) throws CPException
  {
    // Resolves the name through the model found at modLoc; only the cpld instance comes from this
    // member's ancestor model.
    String cplCmdFn = "$m = 'essmodel'::'GetModelFromLocation'(" + modLoc.toCplString() + ");" +
      "send 'essmember'::'GetNameFromAddr'(" +
      "$m, " +
      structAddr.toCplString() +
      ");";
    CpldEssbaseModel mod = (CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent();
    return fetchString(mod.getCpldInst(),cplCmdFn);
  }

  /*------------------------------------------------------------------*/
  public String getIdAsCplString()      
  {
    // Throws if setId has not been called, since memberId is dereferenced directly.
    return memberId.toCplString();
  }

  public CpldModelComponentId getId()   throws CPException
  {
    return memberId;
  }

  public void setId(CpldModelMemberId _memberId)
  {
    memberId = _memberId;
  }

  public CpldIdAddress getIdAddress() throws CPException {
    // Each cast depends on the ancestor at that depth, so a tree of a different shape fails here
    // with ClassCastException.
    CpldModelDimensionId dimId = (CpldModelDimensionId)getParent().getParent().getParent().getParent().getId();
    CpldModelHierarchyId hierId = (CpldModelHierarchyId)getParent().getParent().getParent().getId();
    CpldModelChainId chainId = (CpldModelChainId)getParent().getParent().getId();
    CpldModelLevelId levelId = (CpldModelLevelId)getParent().getId();
    CpldIdAddress newIdAddr = new CpldIdAddress(dimId, hierId, chainId, levelId, 
        memberId);
    return newIdAddr;
  }

    /**
     * Passes a list of alias table IDs to the backing to generate alias set information for this member.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) throws CPException
    {
        // The script has the same shape as the level version. Raw ids are appended one per add
        // item statement, the model is loaded from its location, and the member is looked up by
        // its five ids before the send. A null id list throws at iterator().
        String cplCommand = "$idArray = 'id[]':{};";
        
        Iterator<String> idIter = aliasTableIds.iterator();
        while(idIter.hasNext()) {
            String currId = idIter.next();
            cplCommand = cplCommand + "add item " + currId + " to $idArray;";
        }
        CpldEssbaseBase modelBase = getParent().getParent().getParent().getParent().getParent();
        CpldEssbaseModel cpldModel = (CpldEssbaseModel) modelBase;
        CpldModelLocation modLoc = cpldModel.getModelLocation();
        cpld cpldInst = cpldModel.getCpldInst();
        cplCommand = cplCommand + "$modLoc = " + modLoc.toCplString() + ";";
        cplCommand = cplCommand + "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
        cplCommand = cplCommand + "$currMember = 'essmodel'::'GetMember'($modelTop, " + 
                getParent().getParent().getParent().getParent().getIdAsCplString() + ", " + 
                getParent().getParent().getParent().getIdAsCplString() + ", " + 
                getParent().getParent().getIdAsCplString() + ", " + 
                getParent().getIdAsCplString() + ", " + 
                getIdAsCplString() + ");";
        cplCommand = cplCommand + "send 'essutil'::'HallucinateMemberAliasInfo' ($idArray, $modelTop, $currMember);";
        cpld driver = ((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst();
        PropertyValue properties= CplNativeInterface.executeValueExpression(
                driver,
                cplCommand);
        // Null when the backing returns an unset value, and passed on as null to
        // getMemberAliasArrayFromProps.
        PropertyValue[] propArray = null;

        if (properties.isSet())
        {
        propArray=(PropertyValue[])properties.getPropertyValue();
        }
        ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(cpldInst, modLoc, propArray);
                
        return retVal; 
 
    }

  /*------------------------------------------------------------------*/
  public void print()
  {
    // Prints the name, then the properties through the inherited printProperties.
    System.out.println("\t\t\tcpldEssbaseMember->\tName:"+getName());
    printProperties(); 
  }
}
