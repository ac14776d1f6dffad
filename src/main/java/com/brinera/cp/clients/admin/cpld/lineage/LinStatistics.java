/*
 * Exposes the audit fields of a lineage object (creation and modification dates, owner, last
 * modifier) read from the statistics map that LineageCenter.getStatistics wraps in a
 * PropertiesHolder. Each getter looks up one tag key and returns its display text, and the two
 * Long variants parse that same text through strToLong.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

public class LinStatistics
{
    protected static final String CREATIONDATE_TAG = "creationDate";
    protected static final String OWNER_TAG = "owner";

    protected static final String MODIFICATIONDATE_TAG = "modificationDate";
    protected static final String LASTMODIFIEDBY_TAG = "lastModifiedBy";

    /**
     * All getters dereference this directly, so they need an instance built with the one-argument
     * constructor, not the no-argument one.
     */
    PropertiesHolder holder;
    
    protected LinStatistics()
    {
        holder = null;
    }

    LinStatistics(PropertiesHolder _holder)
    {
        holder = _holder;
    }

    public String getCreationDate()
    {
        return holder.getPropertyDisplayValue(CREATIONDATE_TAG);
    }

    public String getModificationDate()
    {
        return holder.getPropertyDisplayValue(MODIFICATIONDATE_TAG);
    }

    /**
     * Returns null for null input, drops a single trailing L, then parses the rest as a decimal
     * long; "42L" becomes 42. Any other non-numeric text makes the Long constructor throw
     * NumberFormatException.
     */
    private Long strToLong(String inStr)
    {
        if (inStr == null)
            return null;
        
        if (inStr.endsWith("L"))
        {
            // handle L ending.
            int adjLen = inStr.length()-1;
            inStr = inStr.substring(0,adjLen);
        }
        
        Long outLong = new Long(inStr);
        return outLong;
    }

    public Long getCreationDateAsLong()
    {
        String createDateStr =
                holder.getPropertyDisplayValue(CREATIONDATE_TAG);

        // A missing creationDate property reaches strToLong as null only if
        // getPropertyDisplayValue returns null for it.
        Long cDate = strToLong(createDateStr);
        return cDate;
    }

    public Long getModificationDateAsLong()
    {
        String modDateStr =
                holder.getPropertyDisplayValue(MODIFICATIONDATE_TAG);

        Long mDate = strToLong(modDateStr);
        return mDate;
    }

    public String getLastModifiedBy()
    {
        return holder.getPropertyDisplayValue(LASTMODIFIEDBY_TAG);
    }

    public String getOwner()
    {
        return holder.getPropertyDisplayValue(OWNER_TAG);
    }
}
