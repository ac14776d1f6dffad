/*
 * Reads four statistic properties from a property holder by key: creation date, owner,
 * modification date and last modifier. Each is cast to String. Subclasses built through the
 * no-argument constructor start with a null holder, so these getters throw NullPointerException
 * until the subclass assigns holder.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/**
 * <code>LinStatistics</code> class contains default accessors to statistics assets of every entity. 
 *
 */
public class LinStatistics {
    protected final static String CREATIONDATE_TAG = "creationDate";
    protected final static String OWNER_TAG = "owner";
    protected final static String MODIFICATIONDATE_TAG = "modificationDate";
    protected final static String LASTMODIFIEDBY_TAG = "lastModifiedBy";
    
    /**
     * Package-visible so that subclasses and same-package code can set or replace it. Every getter
     * reads through it.
     */
    PropertiesHolder holder;
    
    /*
     * Leaves the holder unset; for subclasses only.
     */
    protected LinStatistics() {
        holder = null;
    }

    LinStatistics(PropertiesHolder _holder) {
        holder = _holder;
    }
    
        
    /**
     * Returns the display form of the value. A display value that is not a String throws
     * ClassCastException.
     */
    public String getCreationDate() {
        return (String)holder.getPropertyDisplayValue(CREATIONDATE_TAG);
    }
    
    public String getModificationDate() {
        return (String)holder.getPropertyDisplayValue(MODIFICATIONDATE_TAG);
    }
    
    public String getLastModifiedBy() {
        return (String)holder.getPropertyDisplayValue(LASTMODIFIEDBY_TAG);
    }
    
    public String getOwner() {
        return (String)holder.getPropertyDisplayValue(OWNER_TAG);
    }
    

    
}
