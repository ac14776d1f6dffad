/*
 * Holds a level's independent address as three ids (hierarchy, chain and level) and converts
 * between them and the positional structure addresses of the model. The driver constructor sends
 * three CpldStructureAddress values and the model location to GetIndepLevelIds and builds the id
 * objects from the reply. The plain constructor and setters take ids directly, with no check that
 * the three belong together. toCplStringForUpdate goes the other way, emitting an
 * indepLevelAddress unit whose three address properties are resolved on the server from the stored
 * ids inside an update script.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelChainId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelHierarchyId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelLevelId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

public class CpldIndepLevelAddress
{
    //member vars
    public CpldModelHierarchyId hierId;
    /**
     * A chain id wraps a list of id strings, one per element of the reply's chainId array.
     */
    public CpldModelChainId chainId;
    public CpldModelLevelId levelId;

    //statics
    public static final String HIER_ADDR = "hierAddr";
    /**
     * Property names of the indepLevelAddress unit, used as keys in the literal built by
     * toCplStringForUpdate.
     */
    public static final String CHAIN_ADDR = "chainAddr";
    public static final String LEVEL_ADDR = "levelAddr";

    public static final String INDEP_LEVEL_ADDRESS_UNIT =
      "\\'system'\\'essmodel'\\'indepLevelAddress'";
    public static final String INDEP_LEVEL_ADDRESS = "indepLevelAddress";

    //constructors & accessors
    public CpldIndepLevelAddress(){}


    public CpldIndepLevelAddress(cpld _driver, CpldModelLocation _modLoc,
                                 CpldStructureAddress hierAddr,
                                 CpldStructureAddress chainAddr,
                                 CpldStructureAddress levelAddr)
        throws CPException
    {
        // Builds one script: model lookup, three address variables, then the send whose value
        // becomes the result.
        String cplCommand = "$loc = "+_modLoc.toCplString() + ';';
        cplCommand += "$modelTop = 'essmodel'::'GetModelFromLocation'($loc);";
        cplCommand += "$hierAddr = "+ hierAddr.toCplString()+';';
        cplCommand += "$chainAddr = "+ chainAddr.toCplString()+';';
        cplCommand += "$levelAddr = "+ levelAddr.toCplString()+';';
        //GetIndepLevelIds(model, hierAddr, chainAddr, levelAddr)
        cplCommand += "send 'essmodel'::'GetIndepLevelIds'($modelTop, $hierAddr, $chainAddr, $levelAddr);";
        PropertyValue idObjProps =
            CplNativeInterface.executeValueExpression(_driver, cplCommand);
        //result holds the hierarchy id, the chain ids and the level id
        String hierIdStr = idObjProps.getPropertyDisplayValue("hierId");
        // chainId comes back as an array of property values rather than a single display value, so
        // it is cast and unpacked element by element; an empty array gives a chain id with no
        // elements.
        PropertyValue[] chainProps = (PropertyValue[])idObjProps.getPropertyValue("chainId");
        String levelIdStr = idObjProps.getPropertyDisplayValue("levelId");
        ArrayList<String> chainIdArray = new ArrayList<String>();
        int chainSize = chainProps.length;
        for (int ii=0; ii<chainSize; ii++)
        {
            // Each element's raw value is cast to String, so any other value class there throws
            // ClassCastException.
            String currId = (String) chainProps[ii].getPropertyValue();
            chainIdArray.add(currId);
        }
        hierId = new CpldModelHierarchyId(hierIdStr);
        chainId = new CpldModelChainId(chainIdArray);
        levelId = new CpldModelLevelId(levelIdStr);
    }

    public CpldIndepLevelAddress(CpldModelHierarchyId _hierId, CpldModelChainId _chainId,
                                 CpldModelLevelId _levelId)
    {
        hierId = _hierId;
        chainId = _chainId;
        levelId = _levelId;
    }

    public CpldModelHierarchyId getHierId()
    {
        return hierId;
    }

    public String getHierIdAsString() throws CPException
    {
        // Delegates to the id's own CPL rendering, the same text toCplStringForUpdate splices into
        // its lookup calls.
        return hierId.toCplString();
    }

    public void setHierId(CpldModelHierarchyId hierId)
    {
        this.hierId = hierId;
    }

    public CpldModelChainId getChainId()
    {
        return chainId;
    }

    public String getChainIdAsString() throws CPException
    {
        return chainId.toCplString();
    }

    public void setChainId(CpldModelChainId chainId)
    {
        this.chainId = chainId;
    }

    public CpldModelLevelId getLevelId()
    {
        return levelId;
    }

    public String getLevelIdAsString() throws CPException
    {
        return levelId.toCplString();
    }

    public void setLevelId(CpldModelLevelId levelId)
    {
        this.levelId = levelId;
    }


    /**
     * Builds text for an update script where updateModelVar names the CPL variable holding the
     * model. Each address comes from a server lookup (GetHierarchy, GetChain, GetLevel) given the
     * model and the stored ids, and .'self' takes that result's self property as the address
     * value. The three properties are separated by ', ' inside :<< and >>.
     */
    public String toCplStringForUpdate(String updateModelVar) throws CPException
    {
        StringBuffer cplString = new StringBuffer();

        cplString.append(INDEP_LEVEL_ADDRESS_UNIT);
        cplString.append(":<< ");

        //note resolution to structure address is required here...
        cplString.append("'"+HIER_ADDR+"'= ");
        // Arguments follow the order hierarchy, chain, level, with each deeper lookup taking one
        // more id than the one before.
        cplString.append("'essmodel'::'GetHierarchy'(");
        cplString.append(updateModelVar+", ");
        cplString.append(hierId.toCplString()+", ");
        cplString.append(hierId.toCplString());
        cplString.append(").'self'");
        cplString.append(", ");

        // Chain and level lookups repeat the hierarchy arguments so the deeper address is found
        // inside the same hierarchy.
        cplString.append("'"+CHAIN_ADDR+"'= ");
        cplString.append("'essmodel'::'GetChain'(");
        cplString.append(updateModelVar+", ");
        cplString.append(hierId.toCplString()+", ");
        cplString.append(hierId.toCplString()+", ");
        cplString.append(chainId.toCplString());
        cplString.append(").'self'");
        cplString.append(", ");

        cplString.append("'"+LEVEL_ADDR+"'= ");
        cplString.append("'essmodel'::'GetLevel'(");
        cplString.append(updateModelVar+", ");
        cplString.append(hierId.toCplString()+", ");
        cplString.append(hierId.toCplString()+", ");
        cplString.append(chainId.toCplString()+", ");
        cplString.append(levelId.toCplString());
        cplString.append(").'self'");


        cplString.append(">>");
        return cplString.toString();
    }
}// CpldIndepLevelAddress
