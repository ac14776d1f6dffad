/*
 * Lineage center for the DATASET kind. It fetches the center for one data set id with a CPL
 * command, keeps the result, and wraps the backward and forward link maps in LinDataSetBWLinks and
 * LinDataSetFWLinks on demand. Statistics come from the shared LineageCenter getter on the same
 * holder.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageDataSetCenter extends LineageCenter
{
    /**
     * Package-private constructor that adopts a fetched result without sending a command.
     */
    LineageDataSetCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * dataSetId accompanies a template with one %s placeholder, and a CPException from the call
     * propagates, so no center exists after a failed lookup.
     */
    public LineageDataSetCenter(CpEnv env, String dataSetId) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageDataSetCenter' (%s.object);";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          dataSetId);
    }

    @Override
    public LinDataSetBWLinks getBackwardLinks()
    {
        // The backwardLinks entry must be a HashMap of PropertyValue, or this cast throws
        // ClassCastException.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinDataSetBWLinks(new PropertiesHolder(values));
    }

    @Override
    public LinDataSetFWLinks getForwardLinks()
    {
        // Same cast rule for forwardLinks; a new wrapper is returned on each call.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        return new LinDataSetFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.DATASET;
    }

}
