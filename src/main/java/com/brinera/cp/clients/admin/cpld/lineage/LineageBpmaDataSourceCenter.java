/*
 * Lineage center for the BPMA_DATASOURCE kind. The public constructor runs one CPL command for a
 * binding and keeps the returned PropertyValue as the shared holder. getForwardLinks wraps that
 * holder's forwardLinks map in LinBpmaDataSourceFWLinks, and LineageCenter.getStatistics reads its
 * statistics map.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Without any backward components.
 * */

public class LineageBpmaDataSourceCenter extends LineageCenter
{
    /**
     * Wraps an already fetched result without running a command; package-private, so only classes
     * in this package build centers this way.
     */
    LineageBpmaDataSourceCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * The template's single %s placeholder is paired with bindingId, and a CPException from the
     * call is not caught, so no center is built when the lookup fails.
     */
    public LineageBpmaDataSourceCenter(CpEnv env, String bindingId) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageBpmaDataSourceCenter' (%s.object);";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          bindingId);
    }


    @Override
    public LinBpmaDataSourceFWLinks getForwardLinks()
    {
        // The cast requires the forwardLinks entry to be a HashMap of PropertyValue; any other
        // runtime type throws ClassCastException here.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        // A new wrapper is built on every call, so callers do not share link objects.
        return new LinBpmaDataSourceFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageLink getBackwardLinks()
    {
        // not implemented
        return null;
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.BPMA_DATASOURCE;
    }

    public ArrayList<String> getSources()
    {
        return null;
    }

}
