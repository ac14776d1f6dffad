/*
 * Represents a single member beneath a level in an Essbase model tree and talks to the backing
 * model through CPL text run on the model's cpld instance. Its methods climb five parent links
 * (level, chain, hierarchy, dimension, model) to find the model and the ids that locate the
 * member. A member must therefore be constructed with its level as parent and given an id through
 * setId before saving, building an address or querying aliases. Saving and alias queries both name
 * the member by dimension, hierarchy, chain, level and member ids, in that order.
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

/**
 * A Member component of a Level in an Essbase Model.
 */

public class CpldEssbaseMember extends CpldEssbaseBase
{

    /**
     * Set only through setId; the id-based methods below read it directly and need it non-null.
     */
    CpldModelMemberId memberId;

    CpldEssbaseMember(CpldEssbaseBase _obj)
    {
        // Unlike a level, a member keeps no child list; the parent set here anchors every
        // getParent() walk.
        setParent(_obj);
        
    }
    
    @Override
    public void saveProperties() throws CPException{
        // Five steps up reach the model; the command text selects this member in $workModel by its
        // five ids, and the inherited saveProperties receives it with the "member" type and the
        // SetMemberProperty_ procedure prefix.
        CpldEssbaseModel mod = (CpldEssbaseModel) getParent().getParent().getParent().getParent().getParent();
        String compType  = "member";
        String procStr = "'essmember'::'SetMemberProperty_";
        String compCmd = ("essmodel::'GetMember'($workModel, " +
               getParent().getParent().getParent().getParent().getIdAsCplString()  + ", " +
               getParent().getParent().getParent().getIdAsCplString() + ", " +
               getParent().getParent().getIdAsCplString() + ", " +
               getParent().getIdAsCplString() + ", " +
               getIdAsCplString() + ");");
        saveProperties(mod, compType, procStr, compCmd);
   }

    @Override
    public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) 
        throws CPException {
        String cplCmdFn;
        // Same shape as the level lookup but sends the member-name procedure; only modLoc and
        // structAddr decide the answer, not this member's id.
        cplCmdFn = "$m = 'essmodel'::'GetModelFromLocation'(" +
                        modLoc.toCplString() + ");" +
                    "send 'essmember'::'GetNameFromAddr'(" +
                        "$m, " +
                        structAddr.toCplString() +
                    ");";
        return fetchString(((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst(),
                           cplCmdFn);
    }

    @Override
    public String getIdAsCplString()  {
        return memberId.toCplString();
    }


    @Override
    public CpldModelComponentId getId() throws CPException{
        return memberId;
    }

    public void setId(CpldModelMemberId _memberId){
        memberId = _memberId;
    }

    public CpldIdAddress getIdAddress() throws CPException{
        // Casts follow depth from the member: four up is the dimension, three the hierarchy, two
        // the chain, one the level; unlike a level's address, the member slot is filled.
        CpldModelDimensionId dimId = (CpldModelDimensionId)getParent().getParent().getParent().getParent().getId();
        CpldModelHierarchyId hierId = (CpldModelHierarchyId)getParent().getParent().getParent().getId();
        CpldModelChainId chainId = (CpldModelChainId)getParent().getParent().getId();
        CpldModelLevelId levelId = (CpldModelLevelId)getParent().getId();
        CpldIdAddress newIdAddr = new CpldIdAddress(dimId, hierId,chainId , levelId,memberId);
        return newIdAddr;
    }

    /**
     *@param aliasTableIds ids of the alias tables whose alias information is wanted.
     *@return ArrayList of CpldEssbaseMemberAlias objects.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) 
            throws CPException {
        //retrieve the member aliases of all requested alias tables for this member through cpl.
        StringBuilder cpl = new StringBuilder(1000);
        // Each table id is appended verbatim as its own add item statement, so ids must already be
        // CPL id text; an empty list sends an empty array.
        cpl.append("$idArray = 'id[]':{};");
        Iterator<String> idIter = aliasTableIds.iterator();
        while (idIter.hasNext()) {
            String currId = idIter.next();
            cpl.append("add item ");
            cpl.append(currId);
            cpl.append(" to $idArray;");
        }

        // Model location and cpld instance both come from the model five links up.
        CpldEssbaseBase modelBase = getParent().getParent().getParent().getParent().getParent();
        CpldEssbaseModel cpldModel = (CpldEssbaseModel) modelBase;
        CpldModelLocation modLoc = cpldModel.getModelLocation();
        cpld cpldInst = cpldModel.getCpldInst();
        cpl.append("$modLoc = ");
        cpl.append(modLoc.toCplString());
        cpl.append(";");
        cpl.append("$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);");
        // Selects this member in the loaded model by the same five ids, in the same order, that
        // saveProperties uses.
        cpl.append(
            "$currMember = 'essmodel'::'GetMember'($modelTop, ");
        cpl.append(
            getParent().getParent().getParent().getParent().getIdAsCplString());
        cpl.append(", ");
        cpl.append(
            getParent().getParent().getParent().getIdAsCplString());
        cpl.append(", ");
        cpl.append(
            getParent().getParent().getIdAsCplString());
        cpl.append(", ");
        cpl.append(
            getParent().getIdAsCplString());
        cpl.append(", ");
        cpl.append(
            getIdAsCplString());
        cpl.append(");");
        cpl.append("send 'essutil'::'HallucinateMemberAliasInfo' ($idArray, $modelTop, $currMember);");
        cpld driver =  ((CpldEssbaseModel)getParent().getParent().getParent().getParent().getParent()).getCpldInst();
        PropertyValue properties = CplNativeInterface.executeValueExpression(driver,
                            cpl.toString());
        //create a collection of CpldEssbaseMemberAlias objects from the propertyValue
        PropertyValue[] propArray = null;
        // When the expression returns nothing set, propArray stays null and the parser returns an
        // empty list.
        if (properties.isSet())
            propArray = (PropertyValue[])properties.getPropertyValue();
        ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(
            cpldInst, modLoc, propArray);
        return retVal;
    }
    
    public void print()
    {
        System.out.println("\t\t\tcpldEssbaseMember->\tName:" + getName());
        printProperties();
     }

}
