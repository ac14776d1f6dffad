package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * <code>LineageModelCenter</code> class is for system database model entities
 *
 */
public class LineageModelCenter extends LineageCenter {
	
    /**
     * Wraps an already fetched property value as the holder, with no server call.
     */
    LineageModelCenter(PropertyValue _holder) {
        super(_holder);
    }
    
    /**
     * Deprecated constructor to retrieve Lineage model center for backward compatibility.
     * @param env - handle to CpEnv runtime
     * @param modelName - system model name 
     * @throws CPException - RPC exceptions
     * @deprecated
     * @see #LineageModelCenter(com.brinera.cp.cplutil.client.CpEnv, com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation) LineageModelCenter(com.brinera.cp.cplutil.client.CpEnv, com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation)
     */
    @Deprecated
    public LineageModelCenter(CpEnv env, String modelName) throws CPException {
        // The model name is substituted for %s inside double quotes, so a name containing a quote
        // changes the command text.
        String cplCommand = "send 'lin'::'GetLineageModelCenter_deprecated' (\"%s\");";
        holder = CplNativeInterface.executeValueExpression(env, cplCommand, new Object[]{modelName});
    }

    /**
     * Constructor to retrieve Lineage model center.
     * @param env - handle to CpEnv runtime
     * @param modelLoc - DB Model Location object
     * @throws CPException - RPC exceptions
     * @see com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation
     */
    public LineageModelCenter(CpEnv env, CpldModelLocation modelLoc) throws CPException {
        // The location is bound to $currLoc first so the send statement can pass it as one
        // argument; both statements run in a single call.
        String cplCommand = "$currLoc = " + modelLoc.toCplString() + ";" +
                "send 'lin'::'GetLineageModelCenter'($currLoc);";
        holder = CplNativeInterface.executeValueExpression(env, cplCommand);
    }

 
    /**
     * Expects "backwardLinks" to hold a HashMap; a different type throws ClassCastException.
     */
    public LinModelBWLinks getBackwardLinks() { 
        HashMap values = (HashMap)holder.getPropertyValue("backwardLinks");
        return new LinModelBWLinks(new PropertiesHolder(values));
    }

        
    /**
     * Same rule as getBackwardLinks, reading "forwardLinks".
     */
    public LinModelFWLinks getForwardLinks() { 
        HashMap values = (HashMap)holder.getPropertyValue("forwardLinks");
        return new LinModelFWLinks(new PropertiesHolder(values));
    }
            
    public LineageTypes.LineageKind getLineageKind() {
        return LineageTypes.LineageKind.MODEL;
    }

}
