/*
 * Wraps the property set of a backward lineage link to a BPMA hierarchy, as
 * LinDataSetBWLinks.getBpmaHierarchies builds for each array entry; it reports itself as backward,
 * not main, with kind BPMA_HIERARCHY.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/** Represents a link in BPMA to a hierarchy
 *
 */
public class LinBackwardBpmaHierarchyLink extends LineageLink {
    
    /** XML tag to retrieve hierarchy link id*/
    private static final String HIERARCHY_TAG = "bpmaHierarchy";
    
    LinBackwardBpmaHierarchyLink(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.BPMA_HIERARCHY;
    }
    
    /**
     * Reads the bpmaHierarchy tag, not the hierarchy tag that LinBackwardHierarchyLink reads.
     */
    public String getHierarchyId() {
        return holder.getPropertyDisplayValue(HIERARCHY_TAG);
    }    

}
