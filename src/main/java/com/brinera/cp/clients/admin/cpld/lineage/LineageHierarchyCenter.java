/*
 * Lineage center for the HIERARCHY kind with both link directions. A CPL command fetches the
 * center for one hierarchy id, and the result becomes the holder. The link getters cast the
 * backwardLinks or forwardLinks map from it and wrap it in LinHierarchyBWLinks or
 * LinHierarchyFWLinks.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class LineageHierarchyCenter extends LineageCenter
{
    /**
     * Package-private route that reuses an existing result.
     */
    LineageHierarchyCenter(PropertyValue _holder)
    {
        super(_holder);
    }
    
    /**
     * hierId is passed with a template that has one %s placeholder; a CPException propagates and
     * no center is built.
     */
    public LineageHierarchyCenter(CpEnv env, String hierId) throws CPException
    {
        /* send to the holder */
        String cplCommand = 
            "send 'lin'::'GetLineageHierarchyCenter' (%s.object);";

        holder = 
            CplNativeInterface.executeValueExpression(env, 
                            cplCommand, 
                            hierId); 
    }
    
    @Override
    public LinHierarchyBWLinks getBackwardLinks()
    {
        // The cast requires a HashMap of PropertyValue under backwardLinks.
        HashMap<String, PropertyValue> values =
            (HashMap<String, PropertyValue>)holder.getPropertyValue(BWLINKS_TAG);
        return new LinHierarchyBWLinks(new PropertiesHolder(values)); 
    }

    @Override
    public LinHierarchyFWLinks getForwardLinks()
    {
        // Same for forwardLinks, and each call wraps the map again.
        HashMap<String, PropertyValue> values =
            (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        return new LinHierarchyFWLinks(new PropertiesHolder(values));
    }
    
    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.HIERARCHY;
    }
}
