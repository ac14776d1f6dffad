/*
 * Wraps the property set of a backward lineage link to a class, as LinClassBWLinks builds for each
 * entry of its superClasses array; it reports itself as backward, not main, with kind CLASS.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/** Represents a backward  link in a  class
 *
 */
public class LinBackwardClassLink extends LineageLink {
    
    /** XML tag to retrieve the class id */
    private static final String CLASS_TAG = "class";
        
    /**
     * Package-private, so only classes in this package can create these links.
     */
    LinBackwardClassLink(PropertiesHolder _holder) {
        super(_holder);
    }

    @Override
    public boolean isForwardLink() {
        return false;
    }

    @Override
    public boolean isBackwardLink() {
        return true;
    }

    @Override
    public boolean isMainLink() {
        return false;
    }

    @Override
    public LineageTypes.LineageKind getLinkKind() {
        return LineageTypes.LineageKind.CLASS;
    }
    
    public String getClassId() {
        return holder.getPropertyDisplayValue(CLASS_TAG);
    }
}
