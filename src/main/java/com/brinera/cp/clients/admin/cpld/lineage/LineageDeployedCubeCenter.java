/*
 * Lineage center for the DEPLOYEDCUBE kind, looked up by name instead of by object id. The
 * constructor sends a CPL command with the cube name and keeps the result as the holder.
 * getBackwardLinks wraps that holder's backwardLinks map in LinDeployedCubeBWLinks.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageDeployedCubeCenter extends LineageCenter
{
    /**
     * Adopts a fetched result without sending a command.
     */
    LineageDeployedCubeCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * Unlike the other centers, the template encloses %s in double quotes with no .object suffix,
     * so dcName is passed as a quoted name, not as an object reference.
     */
    public LineageDeployedCubeCenter(CpEnv env, String dcName) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageDeployedCubeCenter' (" + "\"%s\"" + ");";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          dcName);
    }

    @Override
    public LinDeployedCubeBWLinks getBackwardLinks()
    {
        // The backwardLinks entry must be a HashMap of PropertyValue, or the cast throws
        // ClassCastException; a new wrapper is built on each call.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinDeployedCubeBWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageLink getForwardLinks()
    {
        // not implemented
        return null;
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.DEPLOYEDCUBE;
    }

}
