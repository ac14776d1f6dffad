/*
 * Represents one level inside an Essbase model tree, sitting under a chain, then a hierarchy, a
 * dimension and finally the model, as the getParent() walks in its methods show. It keeps the
 * level's id and an in-memory list of member objects. It reaches the backing model by composing
 * CPL command text that names the level by its dimension, hierarchy, chain and level ids, and runs
 * that text through the model's cpld instance. The methods that climb the parents assume the
 * parent links are set and of those types. A level must therefore be built with its chain as
 * parent and given an id through setId before saving, building an address or querying aliases.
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

/**
 * A Level component of a Dimension in an Essbase Model.
 */

public class CpldEssbaseLevel extends CpldEssbaseBase
{

    /** The unique Id for this component */
    CpldModelLevelId levelId;

    /** the collection of members that make up a level. */
    ArrayList<CpldEssbaseMember> members;

    /**
     * Picks the concrete class from the runtime type of the chain: a CpldEssbaseBpmaChain yields a
     * CpldEssbaseBpmaLevel, and any other chain yields a plain level, with the chain passed to the
     * constructor in both cases.
     */
    public static CpldEssbaseLevel getNewInstance(CpldEssbaseChain _obj) {
        boolean isBPMA = _obj instanceof CpldEssbaseBpmaChain;
        if (isBPMA) {
            return new CpldEssbaseBpmaLevel(_obj);
        } else {
            return new CpldEssbaseLevel(_obj);
        }
    }

    /**
     * Constructs a cpldEssbaseLevel object
     * 
     * @param _obj Parent of this component.
     */

    CpldEssbaseLevel(CpldEssbaseBase _obj)
    {
        // The parent link set here is what every later getParent() walk depends on; the member
        // list starts empty, never null.
        setParent(_obj);
        members = new ArrayList<CpldEssbaseMember>();
    }

    /**
     * This constructor leaves the parent unset, so methods that climb the parent chain fail on
     * such an instance until setParent is called.
     */
    CpldEssbaseLevel(String name)
    {
        setName(name);
        members = new ArrayList<CpldEssbaseMember>();
    }

    /**
     * returns the collection of members that make up a level.
     */
    public ArrayList<CpldEssbaseMember> getMembers()
    {
        // Returns the live list, not a copy, so callers that modify it change this level's
        // members.
        return members;
    }

    public void setMembers(ArrayList<CpldEssbaseMember> lst)
    {
        // Replaces the list reference outright; passing null makes a later addMember throw
        // NullPointerException.
        members = lst;
    }

    public void addMember(CpldEssbaseMember obj)
    {
        members.add(obj);
    }

    @Override
    public void saveProperties() throws CPException {
        // Four steps up reach the model (chain, hierarchy, dimension, model); the command text
        // locates this level in $workModel by dimension, hierarchy, chain and level ids in that
        // order, and the inherited saveProperties receives it with the "level" type and the
        // SetLevelProperty_ procedure prefix.
        CpldEssbaseModel mod = (CpldEssbaseModel) getParent().getParent().getParent().getParent();
        String compType  = "level";
        String procStr = "'esslevel'::'SetLevelProperty_";
        String compCmd = ("'essmodel'::'GetLevel'($workModel, " +
               getParent().getParent().getParent().getIdAsCplString()  + ", " +
               getParent().getParent().getIdAsCplString() + ", " +
               getParent().getIdAsCplString() + ", " +
               getIdAsCplString() + ");");
        saveProperties(mod, compType, procStr, compCmd);
   }
    @Override
    public String getNameFromBacking(CpldModelLocation modLoc, CpldStructureAddress structAddr) 
        throws CPException {
        String cplCmdFn;
        // Builds a two-statement CPL script: load the model at modLoc into $m, then send the
        // level-name lookup for structAddr; fetchString runs it on the model's cpld instance and
        // returns the string result, so this level's own id plays no part.
        cplCmdFn = "$m = 'essmodel'::'GetModelFromLocation'(" +
                        modLoc.toCplString() + ");" +
                    "send 'esslevel'::'GetNameFromAddr'(" +
                        "$m, " +
                        structAddr.toCplString() +
                    ");";
        return fetchString(((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst(),
                           cplCmdFn);
    }

    @Override
    public String getIdAsCplString() throws CPException{
        // Requires setId to have been called first, or this throws NullPointerException.
        return levelId.toCplString();
    }

    @Override
    public CpldModelComponentId getId() throws CPException{
        return levelId;
    }

    public void setId(CpldModelLevelId _levelId){
        levelId = _levelId;
    }

    public CpldIdAddress getIdAddress() throws CPException{
        // Each cast matches the parent's depth: three up is the dimension, two up the hierarchy,
        // one up the chain; the member slot of the address is null because a level address stops
        // at the level.
        CpldModelDimensionId dimId = (CpldModelDimensionId)getParent().getParent().getParent().getId();
        CpldModelHierarchyId hierId = (CpldModelHierarchyId)getParent().getParent().getId();
        CpldModelChainId chainId = (CpldModelChainId)getParent().getId();
        CpldIdAddress newIdAddr = new CpldIdAddress(dimId, hierId,chainId ,  levelId , null);
        return newIdAddr;
    }

    /**
     *@param aliasTableIds ids of the alias tables whose alias information is wanted.
     *@return ArrayList of CpldEssbaseMemberAlias objects.
     */
    public ArrayList<CpldEssbaseMemberAlias> generateAliasSetInfo(ArrayList<String> aliasTableIds) 
            throws CPException {
        //retrieve the member aliases of all requested alias tables for this level through cpl.
        StringBuilder cpl = new StringBuilder(1000);
        // Starts an empty id array and appends one add item statement per table id, each id
        // inserted verbatim, so it must already be valid CPL id text; for ids x and y the script
        // begins $idArray = 'id[]':{};add item x to $idArray;add item y to $idArray; and an empty
        // list sends an empty array.
        cpl.append("$idArray = 'id[]':{};");
        Iterator<String> idIter = aliasTableIds.iterator();
        while (idIter.hasNext()) {
            String currId = idIter.next();
            cpl.append("add item ");
            cpl.append(currId);
            cpl.append(" to $idArray;");
        }

        // The model supplies both the location written into the script and the cpld instance later
        // handed to the alias parser.
        CpldEssbaseBase modelBase = getParent().getParent().getParent().getParent();
        CpldEssbaseModel cpldModel = (CpldEssbaseModel) modelBase;
        CpldModelLocation modLoc = cpldModel.getModelLocation();
        cpld cpldInst = cpldModel.getCpldInst();
        cpl.append("$modLoc = ");
        cpl.append(modLoc.toCplString());
        cpl.append(";");
        cpl.append("$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);");
        // Resolves this level in the freshly loaded model by dimension, hierarchy, chain and level
        // ids, the same order saveProperties uses.
        cpl.append(
            "$currLevel = 'essmodel'::'GetLevel'($modelTop, ");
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
        cpl.append("send 'essutil'::'HallucinateLevelAliasInfo' ($idArray, $modelTop, $currLevel);");
        cpld driver =  ((CpldEssbaseModel)getParent().getParent().getParent().getParent()).getCpldInst();
        // The whole script runs as one value expression, and the value sent by its last statement
        // is what comes back.
        PropertyValue properties = CplNativeInterface.executeValueExpression(driver,
                            cpl.toString());
        //create a collection of CpldEssbaseMemberAlias objects from the propertyValue
        PropertyValue[] propArray = null;
        // An unset result leaves propArray null, which getMemberAliasArrayFromProps turns into an
        // empty list rather than an error.
        if (properties.isSet())
            propArray = (PropertyValue[])properties.getPropertyValue();
        ArrayList<CpldEssbaseMemberAlias> retVal = CpldEssbaseMemberAlias.getMemberAliasArrayFromProps(
                cpldInst, modLoc, propArray);
       return retVal;
    }

	/**
	 * @return boolean indicating whether this Level is from a Cube(Fact-type) 
	 */
	public boolean isMeasureFromFact() {
		// True only when the owning dimension has both isReference and isMeasure true; both
		// properties must exist and hold values, since their values are read without null checks.
		boolean retVal = false;
		//get the dimension and see whether it's isReference and isMeasure props are set
		CpldEssbaseBase baseParent = getParent().getParent().getParent();
		CpldEssbaseDimension dimParent = (CpldEssbaseDimension)baseParent;
		CpldEssbaseProperty refProp = dimParent.getPropertyByName("isReference");
		CpldEssbaseProperty measureProp = dimParent.getPropertyByName("isMeasure");
		boolean isRef = refProp.getValue().getBoolValue();
		boolean isMeasure = measureProp.getValue().getBoolValue();
		if (isRef && isMeasure) {
			retVal = true;
		}
		return retVal;
		
	}

    public void print()
    {
        System.out.println("\t\t\tcpldEssbaseLevel->\tName:" + getName());
        printProperties();
    }

    public String getBackingIdAsString() 
    {
	    // Falls back to the four-character text "null", not a Java null, when the classId
	    // property, its value or its string is missing; a level whose classId string is abc yields
	    // abc.
	    String retVal = "null";
	    CpldEssbaseProperty classIdProp = getPropertyByName("classId");
	    if (null != classIdProp) {
	        CpldEssbasePropertyValue classIdVal = classIdProp.getValue();
	        if (null != classIdVal) {
	            String idVal = classIdVal.getStringValue();
	            if (null != idVal) {
	                retVal = idVal;
	            }
	        }
	    }
	    return retVal;
	}    
    
}
