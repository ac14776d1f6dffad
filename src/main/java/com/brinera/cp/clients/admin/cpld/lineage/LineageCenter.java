/*
 * Base class for every lineage center. It holds one PropertyValue, the result of a CPL lookup made
 * by a subclass, and reads the nested maps under the three tag keys from it. getStatistics is
 * shared by all kinds, while each subclass supplies its own link wrappers and kind.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public abstract class LineageCenter
{
    protected static final String BWLINKS_TAG = "backwardLinks";
    protected static final String FWLINKS_TAG = "forwardLinks";
    protected static final String STATISTICS_TAG = "statistics";

    /**
     * Set by a subclass constructor, either directly from a CPL result or through the
     * package-private constructor; every getter dereferences it.
     */
    PropertyValue holder;
    
    protected LineageCenter()
    {
        holder = null;
    }

    LineageCenter(PropertyValue _holder)
    {
        holder = _holder;
    }

    public LinStatistics getStatistics()
    {
        // The statistics entry must be a HashMap of PropertyValue, or the cast throws
        // ClassCastException; a new LinStatistics is built on every call.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(STATISTICS_TAG);
        return new LinStatistics(new PropertiesHolder(values));
    }

    // getBackwardLinks and getForwardLinks will be implemented
    // in specific kind members.
    abstract public LineageLink getBackwardLinks();
    abstract public LineageLink getForwardLinks();

    abstract public LineageKind getLineageKind();
}
