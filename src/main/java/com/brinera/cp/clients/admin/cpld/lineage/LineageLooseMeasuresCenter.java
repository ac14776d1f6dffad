/*
 * Lineage center for the LOOSE_MEASURES kind. A CPL command fetches the center for a data set id,
 * and the result is kept as the holder. The link getters wrap its backwardLinks and forwardLinks
 * maps, and getDataSetId walks the forward links down to the linked data set.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageLooseMeasuresCenter extends LineageCenter
{
    /**
     * Builds a center from a result in hand, with no CPL call.
     */
    LineageLooseMeasuresCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * dataSetId goes with the template's single %s placeholder; a CPException propagates to the
     * caller.
     */
    public LineageLooseMeasuresCenter(CpEnv env, String dataSetId) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageLooseMeasuresCenter' (%s.object);";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          dataSetId);
    }

    @Override
    public LinLooseMeasuresBWLinks getBackwardLinks()
    {
        // The backwardLinks entry must be a HashMap of PropertyValue, or the cast throws
        // ClassCastException.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinLooseMeasuresBWLinks(new PropertiesHolder(values));
    }

    @Override
    public LinLooseMeasuresFWLinks getForwardLinks()
    {
        // Same cast rule for forwardLinks, with a new wrapper on every call.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        return new LinLooseMeasuresFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.LOOSE_MEASURES;
    }

    /**
     * Rebuilds the forward-links wrapper and then reads its data set link, so it needs a
     * forwardLinks map in the holder. If getDataSet returns null, the last step throws
     * NullPointerException.
     */
    public String getDataSetId()
    {
        LinLooseMeasuresFWLinks fwLinks = getForwardLinks();
        LinForwardDataSetLink currDS = fwLinks.getDataSet();
        return currDS.getDataSet();
    }

}
