/*
 * Base type for link wrappers returned by the lineage centers. It holds the PropertiesHolder over
 * one link map, and subclasses report the link's direction and kind.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.results.client.PropertiesHolder;

public abstract class LineageLink
{
    /**
     * Set by the package-private constructor from a map wrapped by a center; the no-argument
     * constructor leaves it null.
     */
    PropertiesHolder holder;
    
    protected LineageLink()
    {
        holder = null;
    }

    LineageLink(PropertiesHolder _holder)
    {
        holder = _holder;
    }    

    abstract public boolean isForwardLink();
    abstract public boolean isBackwardLink();
    abstract public boolean isMainLink();
    
    abstract public LineageKind getLinkKind();


}
