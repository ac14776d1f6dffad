/*
 * Wraps the property set of a backward lineage link to a hierarchy, as
 * LinDataSetBWLinks.getHierarchies builds for each array entry; it reports itself as backward, not
 * main, with kind HIERARCHY.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/** Represents a backward link to a hierarchy
 *
 */
public class LinBackwardHierarchyLink extends LineageLink {
    
    /** XML tag to retrieve hierarchy link id*/
    private static final String HIERARCHY_TAG = "hierarchy";
    
    LinBackwardHierarchyLink(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.HIERARCHY;
    }
    
    /**
     * Reads the hierarchy tag; the BPMA variant of this link reads bpmaHierarchy instead.
     */
    public String getHierarchyId() {
        return holder.getPropertyDisplayValue(HIERARCHY_TAG);
    }
}
