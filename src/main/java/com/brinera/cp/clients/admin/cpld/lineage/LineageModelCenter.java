/*
 * Lineage center for the MODEL kind, located by a CpldModelLocation instead of an id string. The
 * constructor builds a two-statement CPL script that assigns the location to $currLoc and sends
 * it, then keeps the result as the holder. The link getters wrap that holder's backward and
 * forward maps in LinModelBWLinks and LinModelFWLinks.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageModelCenter extends LineageCenter
{
    /**
     * Adopts an existing result without sending a command.
     */
    LineageModelCenter(PropertyValue _holder)
    {
        super(_holder);
    }
    
    /**
     * modelLoc must be non-null because toCplString is called on it. Its text is placed directly
     * into the script, so no format arguments are passed, and a CPException propagates.
     */
    public LineageModelCenter(CpEnv env, CpldModelLocation modelLoc) throws CPException
    {
        /* send to the holder */
        
        String cplCommand = 
            "$currLoc = " + modelLoc.toCplString() + ";" + 
            "send 'lin'::'GetLineageModelCenter'($currLoc);"; 

        holder = 
            CplNativeInterface.executeValueExpression(env, cplCommand);
    }
    

    @Override
    public LinModelBWLinks getBackwardLinks()
    {
        // The backwardLinks entry must be a HashMap of PropertyValue, or the cast throws
        // ClassCastException.
        HashMap<String, PropertyValue> values =
            (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinModelBWLinks(new PropertiesHolder(values)); 
    }

    @Override
    public LinModelFWLinks getForwardLinks()
    {
        // Same rule for forwardLinks; each call builds a new wrapper.
        HashMap<String, PropertyValue> values =
            (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        return new LinModelFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.MODEL;
    }

}
