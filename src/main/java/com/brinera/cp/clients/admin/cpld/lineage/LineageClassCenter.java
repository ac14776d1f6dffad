/*
 * Lineage center for the CLASS kind. The public constructor sends a CPL command for one class id
 * and keeps the resulting PropertyValue as the holder. getBackwardLinks and getForwardLinks each
 * cast the matching map from that holder and wrap it in LinClassBWLinks or LinClassFWLinks.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageClassCenter extends LineageCenter
{
    /**
     * Builds a center from a result already in hand, with no CPL call.
     */
    LineageClassCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * classId goes with the template that holds one %s placeholder; a CPException propagates to
     * the caller.
     */
    public LineageClassCenter(CpEnv env, String classId) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageClassCenter' (%s.object);";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          classId);
    }

    @Override
    public LinClassBWLinks getBackwardLinks()
    {
        // The cast requires a HashMap of PropertyValue under backwardLinks, and the wrapper is
        // rebuilt on every call.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinClassBWLinks(new PropertiesHolder(values));
    }

    @Override
    public LinClassFWLinks getForwardLinks()
    {
        // Same requirement for forwardLinks.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        return new LinClassFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.CLASS;
    }

}
